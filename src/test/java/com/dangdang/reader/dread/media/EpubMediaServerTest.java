/*
 * Checks EpubMediaServer serving a media file over HTTP. startServer writes the bytes to a temp
 * file, wraps it in a FileEntry with a MIME type and book type 1, starts the server and returns
 * its URL. Each test fetches that URL with HttpURLConnection. tearDown stops the server after
 * every test so the next test can start its own.
 */
package com.dangdang.reader.dread.media;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The media server hands the player the sound or video of a page over HTTP on the loopback
 * address: the whole file, or from the byte a Range request asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubMediaServerTest {

	/**
	 * Holds the running server from startServer until tearDown.
	 */
	private EpubMediaServer server;

	@After
	public void tearDown() {
		// Still null if a test failed before it started a server.
		if (server != null) {
			server.stop();
		}
	}

	private String startServer(byte[] content) throws Exception {
		File file = File.createTempFile("media", ".mp3");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		FileEntry entry = new FileEntry();
		entry.file = file;
		entry.mimeType = "audio/mpeg";
		entry.setBookType(1);
		server = new EpubMediaServer(entry, "client");
		server.start();
		return server.getUrl();
	}

	/**
	 * Reads in 1 KB chunks until end of stream, then closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void rangeRequestGetsRestOfFile() throws Exception {
		String url = startServer("0123456789".getBytes("US-ASCII"));

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Range", "bytes=4-");
		assertEquals(206, connection.getResponseCode());
		// For 10 bytes starting at 4 the range runs from the first byte 4 to the last byte 9
		// (length − 1), out of 10 in total, which leaves six bytes "456789".
		assertEquals("bytes 4-9/10", connection.getHeaderField("Content-Range"));
		assertEquals("456789", new String(readAll(connection.getInputStream()), "US-ASCII"));
	}

	@Test
	public void plainRequestGetsWholeFile() throws Exception {
		String url = startServer("abc".getBytes("US-ASCII"));

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		assertEquals("audio/mpeg", connection.getHeaderField("Content-Type"));
		assertEquals("abc", new String(readAll(connection.getInputStream()), "US-ASCII"));
	}

	@Test
	public void rangePastEndGetsWholeFile() throws Exception {
		String url = startServer("abc".getBytes("US-ASCII"));

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Start 50 is past the last byte of a 3-byte file, so the range is dropped and the whole
		// file comes back with 200.
		connection.setRequestProperty("Range", "bytes=50-");
		assertEquals(200, connection.getResponseCode());
		assertEquals("abc", new String(readAll(connection.getInputStream()), "US-ASCII"));
	}
}

/*
 * Handles one player connection on its own thread. start stores the entry and spawns the thread.
 * run reads the request headers, takes the start offset from a Range header, opens the subclass's
 * stream, and writes a 200 or 206 header followed by the bytes from that offset. The connection is
 * closed after every response, and an I/O error ends the session with only a debug log.
 */
package com.dangdang.reader.dread.media;

import com.dangdang.zframework.log.LogM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

/**
 * One request of the media player: answers with the file, or with the part of it a Range header
 * asks for.
 */
public abstract class Session implements Runnable {

	private final Socket client;
	private FileEntry entry;

	protected Session(Socket client) {
		this.client = client;
	}

	/** Serves the entry to the client on a thread of its own. */
	final void start(FileEntry entry) {
		this.entry = entry;
		new Thread(this, "media-session").start();
	}

	protected abstract InputStream openInputStream(FileEntry fileEntry);

	@Override
	public void run() {
		InputStream in = null;
		try {
			// Headers are read as ISO-8859-1 so that every byte maps to exactly one char.
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			String requestLine = reader.readLine();
			if (requestLine == null) {
				return;
			}
			long rangeStart = 0;
			String line;
			// The headers end at the first empty line; of all of them only the Range start is
			// kept, matched in lower case.
			while ((line = reader.readLine()) != null && line.length() > 0) {
				String lower = line.toLowerCase(Locale.US);
				if (lower.startsWith("range:") && lower.contains("bytes=")) {
					String range = lower.substring(lower.indexOf("bytes=") + 6).trim();
					int dash = range.indexOf('-');
					// Digits are needed before the dash: "bytes=1000-" and "bytes=1000-1999" both
					// start at 1000, and the end value is not used.
					if (dash > 0) {
						rangeStart = Long.parseLong(range.substring(0, dash).trim());
					}
				}
			}

			long length = entry.file.length();
			// An offset at or past the end serves the whole file. For example, 5000 on a 4000-byte
			// file gets a 200 with all 4000 bytes.
			if (rangeStart >= length) {
				rangeStart = 0;
			}
			in = openInputStream(entry);
			OutputStream out = client.getOutputStream();
			if (in == null) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
				return;
			}
			StringBuilder header = new StringBuilder();
			if (rangeStart > 0) {
				header.append("HTTP/1.1 206 Partial Content\r\n");
				// For example, offset 1000 of a 4000-byte file gives "Content-Range: bytes
				// 1000-3999/4000" and Content-Length 3000, and the stream is skipped to 1000
				// before the body is written.
				header.append("Content-Range: bytes ").append(rangeStart).append('-').append(length - 1).append('/')
						.append(length).append("\r\n");
				skipFully(in, rangeStart);
			} else {
				header.append("HTTP/1.1 200 OK\r\n");
			}
			if (entry.mimeType != null) {
				header.append("Content-Type: ").append(entry.mimeType).append("\r\n");
			}
			header.append("Accept-Ranges: bytes\r\n");
			header.append("Content-Length: ").append(length - rangeStart).append("\r\n");
			header.append("Connection: close\r\n\r\n");
			out.write(header.toString().getBytes("ISO-8859-1"));

			byte[] buffer = new byte[16 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} catch (IOException e) {
			// The player closes the connection whenever it seeks; that ends this session.
			LogM.d(getClass().getSimpleName(), " session closed " + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skips until count bytes are gone. When skip makes no progress, one byte is read instead, and
	 * the end of the stream stops the loop early.
	 */
	private static void skipFully(InputStream in, long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				if (in.read() == -1) {
					return;
				}
				skipped = 1;
			}
			count -= skipped;
		}
	}
}

/*
 * Checks how MediaHolder.getMediaPath turns a media path into something playable, given the media
 * type, the path as it appears in the book and the book file's path. An entry inside the book's
 * zip archive is extracted to a file, and that file's path is returned. An http address comes back
 * unchanged, and an entry the archive lacks gives null. deleteLast removes the file this holder
 * extracted last. Each test builds its book as a zip with one audio entry inside a
 * TemporaryFolder.
 */
package com.dangdang.reader.dread.holder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sound of a page is played from a file: one on the net from its address, one in the book
 * copied out as stored, one at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaHolderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File book(byte[] data) throws Exception {
		File file = folder.newFile("book.epub");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		// The entry name has no leading slash, and the tests ask for it both with and without one.
		out.putNextEntry(new ZipEntry("OEBPS/audio/a1.mp3"));
		out.write(data);
		out.closeEntry();
		out.close();
		return file;
	}

	private static byte[] read(File file) throws Exception {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		in.read(data);
		in.close();
		return data;
	}

	@Test
	public void soundInTheBookIsCopiedOutAsStored() throws Exception {
		byte[] data = { 1, 2, 3, 4, 5 };
		File book = book(data);

		// The leading "/" in the requested path still resolves to the entry "OEBPS/audio/a1.mp3".
		String path = new MediaHolder().getMediaPath(MediaHolder.MediaType.Audio, "/OEBPS/audio/a1.mp3", book.getPath());

		assertNotNull(path);
		assertArrayEquals(data, read(new File(path)));
	}

	@Test
	public void soundOnTheNetIsPlayedFromItsAddress() {
		String url = "https://example.com/a1.mp3";

		// The book path names no file, yet the address comes back as it was given.
		assertEquals(url, new MediaHolder().getMediaPath(MediaHolder.MediaType.Audio, url, "/no/book"));
	}

	@Test
	public void theCopyGoesWhenTheSoundStopsAndMissingSoundGivesNone() throws Exception {
		File book = book(new byte[] { 9 });
		MediaHolder holder = new MediaHolder();
		String path = holder.getMediaPath(MediaHolder.MediaType.Audio, "OEBPS/audio/a1.mp3", book.getPath());
		assertTrue(new File(path).exists());

		// Removes the copy made by the getMediaPath call above.
		holder.deleteLast();

		assertFalse(new File(path).exists());
		// When the archive is there but the entry is not, the result is null.
		assertNull(holder.getMediaPath(MediaHolder.MediaType.Audio, "OEBPS/audio/none.mp3", book.getPath()));
	}
}

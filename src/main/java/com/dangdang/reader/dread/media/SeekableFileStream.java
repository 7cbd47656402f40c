/*
 * Wraps a read-only RandomAccessFile as an InputStream. Reads pass straight through, and skip
 * moves the file pointer instead of reading bytes.
 */
package com.dangdang.reader.dread.media;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * A file stream that skips by seeking, so a request from the middle of a video starts at once.
 */
final class SeekableFileStream extends InputStream {

	private final RandomAccessFile file;

	SeekableFileStream(File file) throws IOException {
		this.file = new RandomAccessFile(file, "r");
	}

	@Override
	public int read() throws IOException {
		return file.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return file.read(b, off, len);
	}

	@Override
	public long skip(long n) throws IOException {
		long pos = file.getFilePointer();
		// A negative count skips nothing, and a skip past the end stops at the length. For
		// example, pointer 100, length 500 and skip 1000 move to 500 and return 400.
		long target = Math.min(file.length(), pos + Math.max(0, n));
		file.seek(target);
		return target - pos;
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}

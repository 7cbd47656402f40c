/*
 * Reads the file from offset zero through FileInputStream, adding nothing to it.
 */
package com.dangdang.reader.dread.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The file as it is, read from the start.
 */
final class PlainFileStream extends FileInputStream {

	PlainFileStream(File file) throws IOException {
		super(file);
	}
}

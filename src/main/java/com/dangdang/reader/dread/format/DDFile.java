/*
 * Pairs a book file's path with its format, and tells a file's format from its first bytes, going
 * by the file name when nothing can be read.
 */
package com.dangdang.reader.dread.format;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A book file to open and its format.
 */
public class DDFile {

	public enum FileType {
		EPUB, TXT, PDF, PART
	}

	private final String filePath;
	private final FileType fileType;

	public DDFile(String filePath, FileType fileType) {
		this.filePath = filePath;
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public FileType getFileType() {
		return fileType;
	}

	public long getFileSize() {
		// A null path counts as size 0, and File.length also gives 0 for a file that does not
		// exist.
		return filePath == null ? 0 : new File(filePath).length();
	}

	/**
	 * The format of a book file by its first bytes (a downloaded book is kept as .epub whatever it
	 * is): a PDF, a zip (EPUB), else text; a file that can't be read goes by its name.
	 */
	public static FileType typeOf(String path) {
		byte[] head = new byte[4];
		int n;
		try {
			InputStream in = new FileInputStream(path);
			try {
				n = in.read(head);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// -1 means nothing was read, which is the same as an empty file, so both cases go by
			// the name below.
			n = -1;
		}
		if (n == 4 && head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F') {
			return FileType.PDF;
		}
		if (n >= 2 && head[0] == 'P' && head[1] == 'K') {
			return FileType.EPUB;
		}
		// Readable bytes with neither mark mean text. An unreadable "a.txt" is TXT and an
		// unreadable "a.epub" is EPUB.
		return n > 0 || path.toLowerCase().endsWith(".txt") ? FileType.TXT : FileType.EPUB;
	}
}

package com.dangdang.reader.dread.format;

import java.io.File;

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
		return filePath == null ? 0 : new File(filePath).length();
	}
}

/*
 * Describes one TXT chapter as the byte range from startByte to endByte of the book file at path.
 * The controller fills it through the setters. Equality and hashing both rest on path and
 * startByte, with hashing going through the tag path.
 */
package com.dangdang.reader.dread.format.txt;

import com.dangdang.reader.dread.format.Chapter;

/**
 * A chapter of a TXT book: a byte range of the one file.
 */
public class TxtChapter extends Chapter {
	private static final long serialVersionUID = 1L;

	private String chapterName;
	private int startByte;
	private int endByte;

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getStartByte() {
		return startByte;
	}

	public void setStartByte(int startByte) {
		this.startByte = startByte;
	}

	public int getEndByte() {
		return endByte;
	}

	public void setEndByte(int endByte) {
		this.endByte = endByte;
	}

	/** All chapters share the file, so the tag path adds the chapter's first byte. */
	@Override
	public String getTagPath() {
		return TxtBook.tagPath(path, startByte);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TxtChapter)) {
			return false;
		}
		TxtChapter c = (TxtChapter) o;
		return startByte == c.startByte && endByte == c.endByte && (path == null ? c.path == null : path.equals(c.path));
	}

	@Override
	public int hashCode() {
		// Chapters that equals() treats as equal share path and startByte, so they share a tag
		// path and therefore a hash. endByte only narrows equality.
		return getTagPath().hashCode();
	}

	@Override
	public String toString() {
		return "TxtChapter[" + path + "-(" + startByte + "-" + endByte + ")]";
	}
}

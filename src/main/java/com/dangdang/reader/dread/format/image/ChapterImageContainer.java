/*
 * Keeps one comics chapter's picture file names in page order, together with strPath and the first
 * and last page indexes the chapter takes in the whole book; the setters store these values and
 * the getters hand them back unchanged.
 */
package com.dangdang.reader.dread.format.image;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture files of one comics chapter (filled by the engine from the chapter's archive) and
 * where the chapter's pages lie in the whole book.
 */
public class ChapterImageContainer {

	private String strPath;
	/**
	 * Made once and never replaced, so GetImageFileList always hands out this same live list, and
	 * whatever callers add to it is what the container holds.
	 */
	private final List<String> imageFileList = new ArrayList<String>();
	private int startIndexInBook;
	private int endIndexInBook;

	public String getStrPath() {
		return strPath;
	}

	public void setStrPath(String strPath) {
		this.strPath = strPath;
	}

	/** The picture files in page order; the engine adds to it. */
	public List<String> GetImageFileList() {
		return imageFileList;
	}

	public int getStartIndexInBook() {
		return startIndexInBook;
	}

	public void setStartIndexInBook(int startIndexInBook) {
		this.startIndexInBook = startIndexInBook;
	}

	public int getEndIndexInBook() {
		return endIndexInBook;
	}

	public void setEndIndexInBook(int endIndexInBook) {
		this.endIndexInBook = endIndexInBook;
	}
}

/*
 * Book whose table of contents holds one PartNavPoint per chapter, with volume headings kept in a
 * separate list set through setVolumeList. PartBookManager builds both lists from the server's
 * chapter and volume data each time a range of chapters loads.
 */
package com.dangdang.reader.dread.format.part;

import com.dangdang.reader.dread.format.Book;

import java.util.List;

/**
 * A book read chapter by chapter as the chapters are bought and downloaded; the table of contents
 * is grouped in volumes.
 */
public class PartBook extends Book {

	/**
	 * Volume headings are kept apart from the chapter entries; a heading does not list its
	 * chapters but gives their number through getCount.
	 */
	protected List<Book.BaseNavPoint> volumeList;

	/**
	 * A table-of-contents entry of a part-read book: one chapter, free or not.
	 */
	public static class PartNavPoint extends Book.BaseNavPoint {
		private int chapterId;
		private int isFree;

		public PartNavPoint(int chapterId, String lableText, String fullSrc, int isFree) {
			this.chapterId = chapterId;
			this.lableText = lableText;
			// PartBookManager passes the chapter file's path here, the book's part directory
			// followed by the chapter id, so the entry points at the same file its PartChapter
			// reads.
			this.fullSrc = fullSrc;
			this.isFree = isFree;
		}

		public int getChapterId() {
			return chapterId;
		}

		/** PartChapter.CHAPTER_FREE_YES when the chapter can be read without buying it. */
		public int getIsFree() {
			return isFree;
		}
	}

	/**
	 * A volume heading of the table of contents: its title and how many chapters follow it.
	 */
	public static class PartVolumeNavPoint extends Book.BaseNavPoint {
		private int count;

		public PartVolumeNavPoint(String lableText, int count) {
			this.lableText = lableText;
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}

	public void setVolumeList(List<Book.BaseNavPoint> volumeList) {
		this.volumeList = volumeList;
	}
}

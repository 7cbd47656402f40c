/*
 * Book made from one TXT file split into chapters by byte ranges. Since every chapter shares the
 * file's path, getNavPoint matches a TxtChapter to the table-of-contents entry whose byte range
 * holds the chapter's start byte, and entries are told apart by their tag path, the file path
 * followed by the start byte.
 */
package com.dangdang.reader.dread.format.txt;

import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;

/**
 * A TXT book: one file split into chapters by byte ranges.
 */
public class TxtBook extends Book {

	/**
	 * For example, "/b.txt" with start byte 2048 gives "/b.txt:2048"; this tells apart chapters
	 * that share one file.
	 */
	static String tagPath(String path, int startByte) {
		return path + ":" + startByte;
	}

	/** All chapters share the file's path: the entry is the one whose byte range holds the chapter. */
	@Override
	public BaseNavPoint getNavPoint(Chapter chapter) {
		if (chapter instanceof TxtChapter && getNavPointList() != null) {
			int startByte = ((TxtChapter) chapter).getStartByte();
			for (BaseNavPoint navPoint : getNavPointList()) {
				if (navPoint instanceof TxtNavPoint) {
					TxtNavPoint txtNavPoint = (TxtNavPoint) navPoint;
					// The range includes its start and excludes its end, and the first match in
					// list order wins. For example, with entries 0 to 1000 and 1000 to 2500, a
					// chapter starting at byte 1000 gets the second entry. Without a match, or for
					// another chapter type, the lookup falls back to the base class.
					if (txtNavPoint.getPath().equals(chapter.getPath()) && startByte >= txtNavPoint.getStartByte()
							&& startByte < txtNavPoint.getEndByte()) {
						return navPoint;
					}
				}
			}
		}
		return super.getNavPoint(chapter);
	}

	/**
	 * A table-of-contents entry of a TXT book: a named byte range; a long chapter may have been
	 * split into several.
	 */
	public static class TxtNavPoint extends Book.BaseNavPoint {
		private String path;
		private int startByte;
		private int endByte;
		private int splitChapterNum;

		public TxtNavPoint(String path, String name, int startByte, int endByte, int splitChapterNum) {
			this.path = path;
			this.lableText = name;
			// fullSrc is the bare file path, the same for every entry of the file, which is why
			// getTagPath adds the start byte.
			this.fullSrc = path;
			this.startByte = startByte;
			this.endByte = endByte;
			this.splitChapterNum = splitChapterNum;
		}

		public String getName() {
			return lableText;
		}

		public String getPath() {
			return path;
		}

		public int getStartByte() {
			return startByte;
		}

		public int getEndByte() {
			return endByte;
		}

		/** How many parts the chapter was split into, 0 when it was not split. */
		public int getSplitChapterNum() {
			return splitChapterNum;
		}

		/** The tag path of the chapter the entry opens. */
		public String getTagPath() {
			return tagPath(path, startByte);
		}
	}
}

/*
 * Answers where a neighbouring page lies: getPageWrap takes the position wanted (previous, current
 * or next) beside a page of a chapter and returns a PageWrap, whose flags tell the caller whether
 * and how to draw it.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.format.Chapter;

/**
 * Says which page of which chapter lies before, at or after a page of the book.
 */
public interface EpubPageProvider {

	/** A page to show: its chapter, its index (from 1), the chapter's page count and header. */
	class PageWrap {
		public Chapter chapter;
		public int pageIndex;
		public int pageCount;
		public String headerName;
		/** The page lies in the previous or the next chapter. */
		public boolean prevChapter;
		public boolean nextChapter;
		/** The chapter's pages are counted; without, the page is shown once they are. */
		public boolean hasPages;
		/** The chapter has no page to show. */
		public boolean noPages;

		@Override
		public String toString() {
			// Prints as, say, "[chapter,3/12]" for the third of twelve pages, with the chapter in
			// its own string form.
			return "[" + chapter + "," + pageIndex + "/" + pageCount + "]";
		}
	}

	PageWrap getPageWrap(IReaderController.DPageIndex index, Chapter chapter, int pageIndex);
}

/*
 * Declares what the reader controller needs from the book around the shown page: chapter page
 * counts and indexes, the neighbouring chapter, a reset, and an asynchronous go-to-page request
 * with its listener.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Chapter;

/**
 * What the reader controller asks of the book around the page it shows: chapters before and
 * after, their page counts, and going to a place off the UI thread.
 */
public interface EpubControllerWrapper {

	int getChapterPageCount(Chapter chapter);

	/** The chapter's index in the book, -1 when it is not in it. */
	int getChaterIndex(Chapter chapter);

	/**
	 * In EpubPageCache, this gives null past either end of the book and the same chapter for
	 * Current.
	 */
	Chapter getPrevOrNextChapter(IReaderController.DPageIndex index, Chapter chapter);

	/** Forgets the drawn pages and the pending requests. */
	void reset();

	void asynGotoPage(BaseFormatBook.TaskRequest request, IEpubReaderController.OnGotoPageListener listener);
}

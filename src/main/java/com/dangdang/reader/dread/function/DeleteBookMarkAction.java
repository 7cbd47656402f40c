/*
 * Removes bookmarks from the page currently shown. It gathers the book id, purchase state, chapter
 * and edition from the read info, and the page's start and end element indexes from the
 * controller. These go to the manager's deleteBookMark, and the reader is repainted afterward.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.cloud.MarkNoteManager;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.PageRange;

public final class DeleteBookMarkAction extends ReaderAction {

	public DeleteBookMarkAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		try {
			ReaderApp readerApp = (ReaderApp) getReaderApp();
			IEpubReaderController readerController = (IEpubReaderController)readerApp.getReaderController();
			BookInfo2 readInfo = (BookInfo2) readerApp.getReadInfo();
			String pid = readInfo.getDefaultPid();
			int isBought = readInfo.isBoughtToInt();
			int chapterIndex = readInfo.getChapterIndex();
			PageRange currentPageRange = readerController.getCurrentPageRange();
			// Start and end come from the page on screen, not from the read info's single element
			// index that AddBookMarkAction records.
			int startElementIndex = currentPageRange.getStartIndexToInt();
			int endElementIndex = currentPageRange.getEndIndexToInt();
			long markTime = System.currentTimeMillis();
			String bookModVersion = readInfo.getEpubModVersion();

			MarkNoteManager mnManager = readerApp.getMarkNoteManager();
			mnManager.deleteBookMark(pid, bookModVersion, isBought, chapterIndex, startElementIndex, endElementIndex, markTime);
			readerApp.getReaderWidget().repaintSync(false, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Adds a bookmark at the current reading position in an EPUB-style reader. It takes the chapter
 * title from the book's navigation point and the position data from the read info, then builds a
 * BookMark. The mark goes to the mark-and-note manager as a new entry, and the reader widget is
 * repainted afterward.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.cloud.MarkNoteManager;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookMark;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;

public final class AddBookMarkAction extends ReaderAction {

	public AddBookMarkAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		try {
			ReaderApp readerApp = (ReaderApp) getReaderApp();
			IEpubReaderController readerController = (IEpubReaderController)readerApp.getReaderController();
            Chapter currentChapter = readerController.getCurrentChapter();
			Book book = (Book) readerApp.getBook();
			Book.BaseNavPoint navPoint = book.getNavPoint(currentChapter);

			// Stays empty when the current chapter has no navigation point.
			String chapterName = "";
			if (navPoint != null) {
				chapterName = navPoint.lableText;
			}

			BookInfo2 readInfo = (BookInfo2) readerApp.getReadInfo();
			BookMark mark = new BookMark();
			mark.pId = readInfo.getDefaultPid();
			mark.isBought = readInfo.isBoughtToInt();
			mark.bookPath = readInfo.getBookDir();
			mark.chapterIndex = readInfo.getChapterIndex();
			mark.elementIndex = readInfo.getElementIndex();
			mark.chapterName = chapterName;
			mark.markTime = System.currentTimeMillis();
			mark.markText = readerController.getPageText();
			// Every mark created here starts with these two fixed status codes.
			mark.status = "1";
			mark.cloudStatus = "-1";
			mark.bookModVersion = readInfo.getEpubModVersion();

			MarkNoteManager mnManager = readerApp.getMarkNoteManager();
			mnManager.operationBookMark(mark, MarkNoteManager.OperateType.NEW);
			readerApp.getReaderWidget().repaintSync(false, false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Reads books whose chapter list is loaded apart from the book file, such as books read in parts.
 * startRead only takes the read info; prepareBook later calls openBook, which asks loadBook for
 * the list, and a subclass that gets the list asynchronously sets it with initBook and calls
 * onChapterListLoaded to report the structure and compose on a new thread. prepareRead moves a
 * saved position that lies past the list back to the start of the book.
 */
package com.dangdang.reader.dread.format;

import android.content.Context;

import com.dangdang.reader.dread.core.base.ReaderAppBase.ComposeListener;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.format.epub.EpubBaseReader;
import com.dangdang.reader.dread.jni.EpubWrap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Base of the readers whose chapter list is not in the book file but loaded on its own (books read
 * in parts): startRead names the book (initBookInfo), the subclass loads the chapter list
 * (loadBook) and hands it back through onChapterListLoaded, or onLoadError; the chapters are then
 * composed as those of an EPUB.
 */
public abstract class BookFormat extends EpubBaseReader {

	/** The book's file or folder. */
	protected String filePath;
	/** The layout engine that opens the chapters. */
	public final EpubWrap reader;

	public BookFormat(Context context, Book book) {
		super(context, book);
		// reader is the same engine object as the inherited epubWrap, not a copy.
		reader = epubWrap;
	}

	/** Takes the read info of the book and the file it names. */
	protected abstract void initBookInfo(BookInfo2 info);

	/** Whether the read info is one of the books this format reads. */
	public abstract boolean isInitKey(BookInfo2 info);

	/** Loads the chapter list (from index 0 up or down); null while it comes asynchronously. */
	protected abstract Book loadBook(String pid, int downOrUp, boolean isRefresh) throws FileNotFoundException;

	protected abstract void handleChapterList(List<Chapter> chs, int tag);

	@Override
	public void startRead(BookInfo2 info) {
		// No thread is started here; opening and composing come later through prepareBook or
		// onChapterListLoaded.
		initBookInfo(info);
	}

	@Override
	protected Book openBook(String path, int paraCount, boolean isFirstRunning) throws FileNotFoundException {
		// The path and paraCount are not used: the list is asked for by the default product id,
		// from index 0, without refresh; a null result counts as a failed opening in prepareBook.
		return loadBook(bookInfo.getDefaultPid(), 0, false);
	}

	/** The book's file or folder must be there. */
	protected final void checkBookFile() throws FileNotFoundException {
		// A null path fails as well, with a null message.
		if (filePath == null || !new File(filePath).exists()) {
			throw new FileNotFoundException(filePath);
		}
	}

	/** Takes the book with its chapter list and reports its structure. */
	public final void initBook(Book book) {
		this.book = book;
		List<Chapter> chapters = book.getChapterList();
		if (chapters != null) {
			for (int i = 0; i < chapters.size(); i++) {
				// Numbers the chapters 0, 1, 2 … in list order, as prepareBook does.
				chapters.get(i).setIndexInBook(i);
			}
		}
	}

	/** Moves a reading position that lies past the chapters to the start of the book. */
	public final void prepareRead() {
		if (!isPositionValid()) {
			// A chapter index outside the list, e.g. 7 in a book of 5 chapters, is reset to
			// chapter 0, element 0.
			bookInfo.initChapterIndexAndElementIndex(0, 0);
		}
	}

	public final boolean isPositionValid() {
		List<Chapter> chapters = book == null ? null : book.getChapterList();
		int chapterIndex = bookInfo.getChapterIndex();
		// A book with no chapter list counts as invalid.
		return chapters != null && chapterIndex >= 0 && chapterIndex < chapters.size();
	}

	/** The chapter list has come: the structure is reported and the chapters are composed. */
	protected final void onChapterListLoaded(List<Chapter> chapters, boolean isRefresh, boolean positionValid) {
		// The chapters argument is only counted for the log; structure and composing use the book
		// field, so initBook must set it first.
		printLog(" onChapterListLoaded " + (chapters == null ? 0 : chapters.size()) + ", positionValid=" + positionValid);
		startThread(new Runnable() {
			@Override
			public void run() {
				for (ComposeListener l : getComposeListeners()) {
					l.onStructFinish(book);
				}
				// Runs only when status is still a success and the book has chapters.
				startComposing();
			}
		});
	}

	/** The chapter list could not be loaded. */
	protected final void onLoadError(int code) {
		printLogE(" onLoadError " + code);
		// The code goes to listeners as the status, but the status field is not changed.
		notifyStatus(code, "chapter list failed");
	}
}

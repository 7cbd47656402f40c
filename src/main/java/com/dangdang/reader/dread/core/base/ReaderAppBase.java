/*
 * Holds the parts of an open text book that the rest of the reader reaches through getters: the
 * activity, the book file, the format reader, the paging controller, the page widget, the mark and
 * note manager, and the reading screen's event listener. Subclasses fill the protected fields, and
 * only the event listener has a public setter. The page count comes from the book and the current
 * page from the controller, and each falls back to 0 when its source is missing. Subclasses supply
 * reStartRead.
 */
package com.dangdang.reader.dread.core.base;

import android.app.Activity;

import com.dangdang.reader.cloud.MarkNoteManager;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.PageCountable;

/**
 * Base of the text reader app: the activity, the book's format reader, the controller that turns
 * touches into paging, the widget the pages are drawn in, and the marks and notes of the book.
 */
public abstract class ReaderAppBase extends BaseApp {

	/**
	 * Receives the steps of composing a book: its start, a version change, progress in chapters,
	 * the end of the structure pass, and the final result together with a status and message.
	 */
	public interface ComposeListener {
		void onStart(PageCountable book);

		void onVersion(int oldVersion, int newVersion);

		void onBeingComposing(ComposingProgress progress);

		void onStructFinish(PageCountable book);

		void onFinish(int result, PageCountable book, AvailabilityProvider cache);

		void onStatus(int status, String message);
	}

	/** How far composing has got: current of total chapters. */
	public static class ComposingProgress {
		public int current;
		public int total;
	}

	/** The reading screen's side of the reader: menus, notes and speech. */
	public interface ReadMenuListener {
		BookNote addNote(int chapterIndex, int start, int end, String text, String noteText, int drawLineColor);

		void onLongPressEvent(int x, int y);

		void onMenuEvent();

		void stopTTS(boolean stop);
	}

	/**
	 * These fields are protected with no setters here, so only subclasses assign them; each getter
	 * returns null until a subclass has done so.
	 */
	protected Activity context;
	protected DDFile bookFile;
	protected BaseFormatBook bookManager;
	protected IReaderController readerController;
	protected RenderTargets readerWidget;
	protected MarkNoteManager markNoteManager;
	protected ReadMenuListener readerEventListener;

	public Activity getContext() {
		return context;
	}

	public BaseFormatBook getBookManager() {
		return bookManager;
	}

	public IReaderController getReaderController() {
		return readerController;
	}

	public RenderTargets getReaderWidget() {
		return readerWidget;
	}

	public MarkNoteManager getMarkNoteManager() {
		return markNoteManager;
	}

	public ReadMenuListener getReaderEventListener() {
		return readerEventListener;
	}

	public void setReaderEventListener(ReadMenuListener readerEventListener) {
		this.readerEventListener = readerEventListener;
	}

	public DDFile.FileType getFileType() {
		// Null when no file has been set, so callers must handle a null type as well as each
		// FileType.
		return bookFile == null ? null : bookFile.getFileType();
	}

	/** Pages in the book, as composed so far. */
	public int getPageSize() {
		PageCountable book = getBook();
		// Returns 0 when there is no book, the same value as an empty book.
		return book == null ? 0 : book.getPageCount();
	}

	/** The page shown, counted over the whole book. */
	public int getCurrentPageIndex() {
		// Returns 0 when there is no controller, which callers cannot tell apart from the first
		// page.
		return readerController == null ? 0 : readerController.getCurrentPageIndexInBook();
	}

	/** Composes the book again from the position in the read info. */
	public abstract void reStartRead(BookInfo2 readInfo);
}

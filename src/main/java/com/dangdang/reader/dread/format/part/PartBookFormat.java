package com.dangdang.reader.dread.format.part;

import android.content.Context;

import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.BookFormat;
import com.dangdang.reader.dread.format.Chapter;

import java.io.FileNotFoundException;
import java.util.List;

public final class PartBookFormat extends BookFormat {
	private ChapterListLoader.ChapterListListener listener = new ChapterListCallback(this);

	// Entry points used by ChapterListCallback
	static void reportEmptyList(PartBookFormat format) {
		format.onLoadError(-111);
	}

	static void reportChapterList(PartBookFormat format, List list, boolean positionValid) {
		format.onChapterListLoaded(list, false, positionValid);
	}

	static void reportLoadFailed(PartBookFormat format) {
		format.onLoadError(-111);
	}

	public PartBookFormat(Context context, Book book) {
		super(context, book);
	}

	@Override
	protected final void initBookInfo(BookInfo2 info) {
		bookInfo = info;
		bookFile = bookInfo.getBookFile();
		filePath = bookFile;
		// Fixed mod version set on every book this format opens.
		book.setModVersion("19991101.1");
	}

    @Override
    public void startRead(BookInfo2 reader) {
		super.startRead(reader);
		try {
			checkBookFile();
			// The returned Book is ignored; the chapter list arrives later through the listener.
			loadBook(null, 5, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

	@Override
	public boolean isInitKey(BookInfo2 info) {
		// Type 5 marks books read by this format, matching the 5 passed to loadBook.
		return info.getEBookType() == 5;
	}

	@Override
	protected final Book loadBook(String pid, int downOrUp, boolean isRefresh) throws FileNotFoundException {
		// Always requests from index 0 up to the saved index order; pid, downOrUp and isRefresh
		// are not used.
		PartBookManager.getIntance().getChapterList(bookInfo.getDefaultPid(),
				0, ((PartReadInfo) bookInfo).getIndexOrder(), 0, listener);

		// Loading is asynchronous, so null is returned and ChapterListCallback finishes setup.
		return null;
	}

	@Override
	protected void handleChapterList(List<Chapter> chs, int tag) {

	}

	@Override
	public void destroy() {
		super.destroy();

		// The manager keeps a listener; it is reset only when it is still this format's, so a
		// newer reader's listener is left in place.
		ChapterListLoader.ChapterListListener l = PartBookManager.getIntance().getListener();
		if (l != null) {
			if (l.equals(listener)) {
				PartBookManager.getIntance().resetListener();
			}
		}
	}
}

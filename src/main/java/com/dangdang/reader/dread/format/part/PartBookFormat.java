/*
 * Reads a book whose chapters are fetched one by one. startRead checks the book file and asks
 * PartBookManager for the chapter list. The list arrives later through a ChapterListCallback tied
 * to this format, which fills the book and reports back through the static report methods. When a
 * chapter is composed, a missing file is downloaded through PartBookZipPart while the composing
 * thread blocks. destroy detaches this format's callback from the manager.
 */
package com.dangdang.reader.dread.format.part;

import android.content.Context;

import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.BookFormat;
import com.dangdang.reader.dread.format.Chapter;

import com.dangdang.zframework.network.download.IDownloadManager;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PartBookFormat extends BookFormat {
	/**
	 * There is one callback per format; destroy compares the manager's listener with it to decide
	 * whether to clear it.
	 */
	private ChapterListLoader.ChapterListListener listener = new ChapterListCallback(this);
	/** Downloads the chapters' files. */
	private PartBookZipPart chapterPart;

	// Entry points used by ChapterListCallback
	static void reportEmptyList(PartBookFormat format) {
		// This uses the same error code as reportLoadFailed, so an empty list and a failed fetch
		// look alike to whoever handles the error.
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
		// The zip part is keyed by the book's default pid, so it exists only after initBookInfo
		// has run.
		chapterPart = new PartBookZipPart(info.getDefaultPid());
		book.setModVersion("19991101.1");
	}

    @Override
    public void startRead(BookInfo2 reader) {
		super.startRead(reader);
		try {
			checkBookFile();
			loadBook(null, 5, false);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing book file is reported as a load error rather than thrown.
			reportLoadFailed(this);
		}
    }

	@Override
	public boolean isInitKey(BookInfo2 info) {
		return info.getEBookType() == 5;
	}

	@Override
	protected final Book loadBook(String pid, int downOrUp, boolean isRefresh) throws FileNotFoundException {
		PartBookManager.getIntance().getChapterList(bookInfo.getDefaultPid(),
				0, ((PartReadInfo) bookInfo).getIndexOrder(), 0, listener);

		// The book is built later by the callback, never returned from here.
		return null;
	}

	/**
	 * A chapter whose file is not there yet is downloaded first (composing runs on its own thread,
	 * which waits for it); a chapter the server refuses stays without pages, with the server's code
	 * and buy information.
	 */
	@Override
	protected int getChapterStructInner(Chapter chapter) {
		if (chapter instanceof PartChapter && !chapterPart.checkChapterExist(chapter)) {
			ChapterWait wait = new ChapterWait((PartChapter) chapter);
			chapterPart.downloadChapter(String.valueOf(((PartChapter) chapter).getId()), chapter.getPath(), 0, false, wait);
			try {
				// The wait lasts at most 60 seconds; on timeout composing goes ahead anyway,
				// without a code or buy info from the download.
				wait.done.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers further up still see it; composing then
				// proceeds.
				Thread.currentThread().interrupt();
			}
		}
		return super.getChapterStructInner(chapter);
	}

	/** Lets the composing thread wait for a chapter's download to end. */
	private static final class ChapterWait implements ChapterContainer.ChapterDownloadListener {
		final CountDownLatch done = new CountDownLatch(1);
		final PartChapter chapter;

		ChapterWait(PartChapter chapter) {
			this.chapter = chapter;
		}

		@Override
		public void onDownloadProgress(String path, IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onFileTotalSize(long fileTotalSize) {
		}

		@Override
		public void onDownloadChapter(int code, String path, ChapterDownloadInfo chapterDownloadInfo) {
			chapter.setCode(code);
			chapter.setPartBuyInfo(chapterDownloadInfo);
			// The waiting thread is released only after code and buy info are set, so it reads
			// them filled in.
			done.countDown();
		}
	}

	@Override
	protected void handleChapterList(List<Chapter> chs, int tag) {

	}

	@Override
	public void destroy() {
		super.destroy();

		ChapterListLoader.ChapterListListener l = PartBookManager.getIntance().getListener();
		if (l != null) {
			// The manager's listener is cleared only if it is this format's, so a listener set by
			// another format is left alone.
			if (l.equals(listener)) {
				PartBookManager.getIntance().resetListener();
			}
		}
	}
}

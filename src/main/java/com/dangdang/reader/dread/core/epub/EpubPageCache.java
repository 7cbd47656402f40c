/*
 * Answers the reader controller's questions about the book around the shown page, and forwards
 * draw and go-to-page requests to the book manager, keeping each caller's listener in a map for
 * GotoPageCallback or PageDrawCallback, which are built with this object. The book and book
 * manager are fetched from the app on every call, so methods return 0, -1, null or an empty header
 * when they are missing. A sequence number, raised by reset, is stamped on each draw request and
 * is part of its page key, which separates draws made before a reset from draws made after it.
 * Drawn bitmaps go into the shared PageBitmapCache through put.
 */
package com.dangdang.reader.dread.core.epub;

import android.os.Handler;
import android.os.Looper;

import com.dangdang.reader.dread.cache.PageBitmapCache;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.core.base.PageDrawController;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.base.RenderTargets;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.async.AsyncCallback;
import com.dangdang.reader.dread.format.async.DrawPageRequest;
import com.dangdang.reader.dread.format.async.GotoPageRequest;
import com.dangdang.reader.dread.holder.PageBitmap;
import com.dangdang.reader.dread.task.async.AsyncRequest;
import com.dangdang.zframework.log.LogM;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reader's view of the book around the page shown: which page lies before and after (across
 * chapters), the chapters' page counts, and the pages being drawn or gone to off the UI thread.
 * Drawn pages are kept in the PageBitmapCache under their PageKey.
 */
public class EpubPageCache implements EpubPageProvider, EpubControllerWrapper, PageDrawController {

	/** A drawn page: chapter, page (from 1) and the layout sequence it was drawn in. */
	public static final class PageKey {
		private final Chapter chapter;
		private final int pageIndexInChapter;
		private final int pageSequenceNum;

		private PageKey(Chapter chapter, int pageIndexInChapter, int pageSequenceNum) {
			this.chapter = chapter;
			this.pageIndexInChapter = pageIndexInChapter;
			this.pageSequenceNum = pageSequenceNum;
		}

		public static PageKey getKey(Chapter chapter, int pageIndexInChapter, int pageSequenceNum) {
			return new PageKey(chapter, pageIndexInChapter, pageSequenceNum);
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof PageKey)) {
				return false;
			}
			PageKey k = (PageKey) o;
			// All three parts must match, so a page drawn before a reset never equals the same
			// page drawn after it; a null chapter equals only a null chapter.
			return k.pageIndexInChapter == pageIndexInChapter && k.pageSequenceNum == pageSequenceNum
					&& (chapter == null ? k.chapter == null : chapter.equals(k.chapter));
		}

		@Override
		public int hashCode() {
			// For example, chapter hash 7, page 3 and sequence 2 give (7*31+3)*31+2 = 6822.
			return ((chapter == null ? 0 : chapter.hashCode()) * 31 + pageIndexInChapter) * 31 + pageSequenceNum;
		}

		@Override
		public String toString() {
			return "[" + chapter + "," + pageIndexInChapter + "," + pageSequenceNum + "]";
		}
	}

	protected final ReaderAppBase app;
	/**
	 * The listener for each go-to request, keyed by the GotoPageRequest object itself; reset does
	 * not clear this map.
	 */
	final Map<AsyncRequest, IEpubReaderController.OnGotoPageListener> gotoCallbacks =
			new ConcurrentHashMap<AsyncRequest, IEpubReaderController.OnGotoPageListener>();
	/**
	 * The listener for each page drawn, keyed by chapter, page and the sequence number stamped on
	 * the request; reset clears this map, dropping the listeners of earlier draws.
	 */
	final Map<PageKey, PageDrawController.DrawPageListener> drawCallbacks =
			new ConcurrentHashMap<PageKey, PageDrawController.DrawPageListener>();
	private final AsyncCallback gotoCallback = new GotoPageCallback(this);
	private final AsyncCallback drawCallback = new PageDrawCallback(this);
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/** Counts the resets: pages drawn before one are not those of the present layout. */
	private volatile int pageSequenceNum;

	public EpubPageCache(ReaderAppBase app) {
		this.app = app;
	}

	public static void put(PageKey key, PageBitmap pageBitmap) {
		PageBitmapCache.getInstance().putPageBitmap(key, pageBitmap);
	}

	public final int getPageSequenceNum() {
		return pageSequenceNum;
	}

	protected final BaseFormatBook getBookManager() {
		return app.getBookManager();
	}

	private Book getBook() {
		// A null book passes the cast; any other book must be a Book, or this throws
		// ClassCastException.
		return (Book) app.getBook();
	}

	// ------------------------------------------------------------ EpubPageProvider

	/**
	 * The page before, at or after the page of the chapter. Stepping over a chapter's edge gives
	 * the last page of the previous chapter or the first of the next; a chapter whose pages are
	 * not counted yet shows as one page until they are.
	 */
	@Override
	public PageWrap getPageWrap(IReaderController.DPageIndex index, Chapter chapter, int pageIndex) {
		PageWrap pageWrap = new PageWrap();
		int pageCount = getChapterPageCount(chapter);
		boolean prevChapter = false;
		boolean nextChapter = false;
		boolean hasPages = true;
		// For example, in a 10-page chapter, Previous at page 1 moves to the previous chapter and
		// Next at page 10 moves to the next, while Previous at page 5 stays and gives page 4.
		if (index == IReaderController.DPageIndex.Previous && pageIndex <= 1) {
			chapter = getPrevOrNextChapter(index, chapter);
			prevChapter = true;
		} else if (index == IReaderController.DPageIndex.Next && pageIndex >= pageCount) {
			chapter = getPrevOrNextChapter(index, chapter);
			nextChapter = true;
		}
		if (prevChapter || nextChapter) {
			// A neighbour whose pages are in the page info cache gets its real count; a missing or
			// uncounted neighbour is treated as one page with hasPages false, so Previous into an
			// uncounted chapter gives page 1 rather than its last page.
			if (chapter != null && isInPageInfoCache(chapter)) {
				pageCount = getChapterPageCount(chapter);
			} else {
				pageCount = 1;
				hasPages = false;
			}
		}
		// Tested after the move: at either end of the book the chapter is null, so noPages is true
		// and the header is empty, even though pageCount is 1.
		boolean noPages = chapter == null || pageCount <= 0;
		int page = calcPageIndex(index, pageCount, pageIndex, prevChapter, nextChapter);
		pageWrap.chapter = chapter;
		pageWrap.pageCount = pageCount;
		pageWrap.pageIndex = page;
		pageWrap.headerName = getHeaderName(chapter, page, noPages);
		pageWrap.prevChapter = prevChapter;
		pageWrap.nextChapter = nextChapter;
		pageWrap.hasPages = hasPages;
		pageWrap.noPages = noPages;
		return pageWrap;
	}

	protected final int calcPageIndex(IReaderController.DPageIndex index, int pageCount, int pageIndex,
			boolean prevChapter, boolean nextChapter) {
		if (index == IReaderController.DPageIndex.Previous) {
			// Crossing back lands on the new chapter's last page (pageCount), and crossing forward
			// lands on page 1; Current returns the page unchanged.
			return prevChapter ? pageCount : pageIndex - 1;
		} else if (index == IReaderController.DPageIndex.Next) {
			return nextChapter ? 1 : pageIndex + 1;
		}
		return pageIndex;
	}

	/** The header over a page: the chapter's name, none for a chapter without pages. */
	protected final String getHeaderName(Chapter chapter, int pageIndex, boolean noPages) {
		if (chapter == null || noPages) {
			return "";
		}
		Book book = getBook();
		return book == null ? "" : book.getChapterName(chapter);
	}

	protected final boolean isInPageInfoCache(Chapter chapter) {
		BaseFormatBook bookManager = getBookManager();
		return bookManager != null && bookManager.isInPageInfoCache(chapter);
	}

	// ------------------------------------------------------------ EpubControllerWrapper

	@Override
	public int getChapterPageCount(Chapter chapter) {
		BaseFormatBook bookManager = getBookManager();
		if (chapter == null || bookManager == null) {
			return 0;
		}
		return bookManager.getChapterPageCount(chapter);
	}

	@Override
	public int getChaterIndex(Chapter chapter) {
		Book book = getBook();
		// Also -1 when there is no book or chapter list; List.indexOf finds the chapter by equals.
		if (chapter == null || book == null || book.getChapterList() == null) {
			return -1;
		}
		return book.getChapterList().indexOf(chapter);
	}

	@Override
	public Chapter getPrevOrNextChapter(IReaderController.DPageIndex index, Chapter chapter) {
		Book book = getBook();
		int chapterIndex = getChaterIndex(chapter);
		// A negative index also covers a missing book, so the book is not null past this check.
		if (chapterIndex < 0) {
			return null;
		}
		List<Chapter> chapters = book.getChapterList();
		if (index == IReaderController.DPageIndex.Previous) {
			chapterIndex--;
		} else if (index == IReaderController.DPageIndex.Next) {
			chapterIndex++;
		}
		return chapterIndex >= 0 && chapterIndex < chapters.size() ? chapters.get(chapterIndex) : null;
	}

	@Override
	public void reset() {
		// Draws requested from now on carry the new number, so their keys differ from those of any
		// earlier request.
		pageSequenceNum++;
		drawCallbacks.clear();
	}

	/**
	 * Works out where the request lands off the UI thread; once the listener has the result, the
	 * reader's widget is drawn again at the new place.
	 */
	@Override
	public void asynGotoPage(BaseFormatBook.TaskRequest request, final IEpubReaderController.OnGotoPageListener listener) {
		BaseFormatBook bookManager = getBookManager();
		if (bookManager == null) {
			// Without a book manager the request is dropped and the listener is never called.
			printLogE(" asynGotoPage no book ");
			return;
		}
		GotoPageRequest gotoRequest = new GotoPageRequest(request);
		gotoCallbacks.put(gotoRequest, new IEpubReaderController.OnGotoPageListener() {
			@Override
			public void onGotoPage(BaseFormatBook.TaskRequest taskRequest, BaseFormatBook.TaskResult result) {
				// The caller's listener runs first, on whichever thread delivers the result; the
				// widget reset and repaint are then posted to the main looper, since views must be
				// touched there.
				listener.onGotoPage(taskRequest, result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						RenderTargets widget = app.getReaderWidget();
						if (widget != null) {
							widget.reset();
							widget.repaint();
						}
					}
				});
			}
		});
		bookManager.asynGotoPage(gotoRequest, gotoCallback);
	}

	// ------------------------------------------------------------ PageDrawController

	@Override
	public void asynDrawPage(DrawPageRequest request, PageDrawController.DrawPageListener listener) {
		BaseFormatBook bookManager = getBookManager();
		if (bookManager == null) {
			// Without a book manager nothing is drawn and the listener is not called.
			return;
		}
		// The request is stamped before the key is built, so the key carries the same sequence
		// number as the request.
		request.setPageSequenceNum(pageSequenceNum);
		// With a null listener the page is still drawn, but no entry goes into drawCallbacks.
		if (listener != null) {
			drawCallbacks.put(PageKey.getKey(request.getChapter(), request.getPageIndexInChapter(),
					request.getPageSequenceNum()), listener);
		}
		bookManager.asynDrawPage(request, drawCallback);
	}

	public void printLog(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}

	public void printLogE(String msg) {
		LogM.e(getClass().getSimpleName(), msg);
	}
}

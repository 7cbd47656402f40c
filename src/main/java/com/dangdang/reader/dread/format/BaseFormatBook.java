/*
 * Drives a book from its file to counted pages on a background thread and serves page requests
 * from the screen alongside it. prepareBook must run first: it resets status, replaces book and
 * numbers its chapters, and startComposing does nothing unless that left a success status and a
 * non-empty chapter list. The composing loop and the screen share one engine, so each chapter step
 * holds composeLock and pauses while a go-to or draw request has waitComposing raised. Page counts
 * pass through the EpubBookCache, so a chapter counted once, by the loop or by a request, is not
 * counted again until reSet.
 */
package com.dangdang.reader.dread.format;

import android.content.Context;
import android.graphics.Bitmap;

import com.dangdang.reader.dread.config.ParserStatus;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.BaseReader;
import com.dangdang.reader.dread.core.base.ReaderAppBase.ComposeListener;
import com.dangdang.reader.dread.core.base.ReaderAppBase.ComposingProgress;
import com.dangdang.reader.dread.data.AnchorElement;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.ParagraphText;
import com.dangdang.reader.dread.format.async.AsyncCallback;
import com.dangdang.reader.dread.format.async.DrawPageRequest;
import com.dangdang.reader.dread.format.async.DrawPageResult;
import com.dangdang.reader.dread.format.async.GotoPageRequest;
import com.dangdang.reader.dread.format.async.GotoPageResult;
import com.dangdang.reader.dread.format.epub.BookHost;
import com.dangdang.reader.dread.format.epub.EpubBookCache;
import com.dangdang.reader.dread.format.pdf.BaseTask2;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.BaseJniWarp.ElementIndex;
import com.dangdang.reader.dread.jni.ChaterInfoHandler;
import com.dangdang.reader.dread.jni.DrawInteractiveBlockHandler;
import com.dangdang.reader.dread.jni.ParagraphTextHandler;
import com.dangdang.reader.dread.jni.WrapClass;
import com.dangdang.reader.dread.task.async.AsyncRequest;
import com.dangdang.reader.dread.task.async.AsyncResult;
import com.dangdang.zframework.log.LogM;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Base of the format readers (EPUB, TXT, reflowed PDF, part-read books): the book being read, its
 * read info and file, and the listeners told how composing goes.
 * <p>
 * Opening and composing run on a thread of their own: prepareBook opens the file (openBook) and
 * reports the structure, startComposing counts the pages of every chapter (loadChapters) and
 * reports progress and the end. The pages themselves are laid out and drawn by the format's
 * engine; the subclass asks it through the hooks below. Requests from the screen (go to a page,
 * draw a page) run on a second thread and answer through an AsyncCallback.
 */
public abstract class BaseFormatBook extends BaseReader implements BookHost, MessageLockable {

	/** composingState: not started, running, stopped (aborted or failed), done. */
	public static final int COMPOSING_IDLE = 0;
	public static final int COMPOSING_RUNNING = 1;
	/**
	 * Set when prepareBook fails and by finishComposing whenever a run ends short of DONE;
	 * loadChapters breaks out at its next chapter once it sees this state.
	 */
	public static final int COMPOSING_STOPPED = 2;
	public static final int COMPOSING_DONE = 3;

	/** Status when the book file could not be opened or holds no chapter. */
	public static final int STATUS_OPEN_FAILED = -1;

	/**
	 * A request to go to a place in a chapter: an element index, an anchor or the last page.
	 */
	public static class TaskRequest extends AsyncRequest {
		public static final int TYPE_ELEMENT_INDEX = 0;
		public static final int TYPE_ANCHOR = 1;
		public static final int TYPE_LAST_PAGE = 2;

		private Chapter chapter;
		private int elementIndex;
		private String anchor;
		/**
		 * A new request counts as an element-index go-to until setType changes it; isAnchor and
		 * isLastPage test only this field.
		 */
		private int type = TYPE_ELEMENT_INDEX;
		private boolean cacheChapter;

		public Chapter getChapter() {
			return chapter;
		}

		public void setChapter(Chapter chapter) {
			this.chapter = chapter;
		}

		public int getElementIndex() {
			return elementIndex;
		}

		public void setElementIndex(int elementIndex) {
			this.elementIndex = elementIndex;
		}

		public String getAnchor() {
			return anchor;
		}

		public void setAnchor(String anchor) {
			this.anchor = anchor;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public boolean isAnchor() {
			return type == TYPE_ANCHOR;
		}

		public boolean isLastPage() {
			return type == TYPE_LAST_PAGE;
		}

		/** Whether the chapter's pages are already known, so none need counting. */
		public boolean isCacheChapter() {
			return cacheChapter;
		}
	}

	/**
	 * Where a go-to request landed: the chapter, the page in it and that page's element range.
	 */
	public static class TaskResult extends AsyncResult {
		private Chapter chapter;
		private int pageIndexInChapter;
		private PageRange pageRange;

		public Chapter getChapter() {
			return chapter;
		}

		public void setChapter(Chapter chapter) {
			this.chapter = chapter;
		}

		public int getPageIndexInChapter() {
			return pageIndexInChapter;
		}

		public void setPageIndexInChapter(int pageIndexInChapter) {
			this.pageIndexInChapter = pageIndexInChapter;
		}

		public PageRange getPageRange() {
			return pageRange;
		}

		public void setPageRange(PageRange pageRange) {
			this.pageRange = pageRange;
		}
	}

	protected Context context;
	/** Public: the chapter-list callbacks of the part formats set them. */
	public Book book;
	public BookInfo2 bookInfo;
	/**
	 * Path handed to openBook by prepareBook; nothing in this class assigns it.
	 */
	protected String bookFile;
	/** Where the composed layout of books is kept. */
	protected String cacheDir;
	/** Memory the engine may use for parsing, handed to it as it is. */
	protected WrapClass parseMemorySize = new WrapClass();
	/** The chapter the screen waits for, composed before the others; -1 for none. */
	protected volatile int reqHtmlIndex = -1;
	/**
	 * Volatile because the composing thread writes it while isComposing and requestAbort read it
	 * from other threads.
	 */
	protected volatile int composingState = COMPOSING_IDLE;
	/**
	 * Listeners are always called through a copy (listeners()), so one that registers during a
	 * callback does not disturb the loop over them.
	 */
	private final List<ComposeListener> composeListeners = new ArrayList<ComposeListener>();

	private BaseJniWarp jniWarp;
	private EpubBookCache bookCache;
	private volatile int status = ParserStatus.SUCCESS;
	/**
	 * Raised by setPlanAbortComposing; startComposing resets it to the value of destroyed, so an
	 * abort asked for before a run does not carry into it, while a destroyed reader stops at its
	 * first chapter.
	 */
	private volatile boolean planAbortComposing;
	/**
	 * True while a screen request is using the engine; checkWaitComposing holds the composing loop
	 * as long as it stays true.
	 */
	private volatile boolean waitComposing;
	private volatile boolean destroyed;
	/**
	 * Guarded by msgLock: requestAbort stores it, and finishComposing takes it and clears it to
	 * answer it once.
	 */
	private AbortCallback abortCallback;
	/**
	 * Monitor for abortCallback and for the wait and notify between screen requests and the
	 * composing loop.
	 */
	private final Object msgLock = new Object();
	/**
	 * Held for a whole chapter step of loadChapters; destroy takes it too, so clearNative never
	 * runs in the middle of a step.
	 */
	private final java.util.concurrent.locks.ReentrantLock composeLock = new java.util.concurrent.locks.ReentrantLock();
	/**
	 * Built on first use by executor() as a single thread, so go-to and draw requests run one at a
	 * time in the order they were sent.
	 */
	private ExecutorService taskExecutor;

	public BaseFormatBook(Context context, Book book) {
		this.context = context;
		this.book = book;
		if (context != null) {
			cacheDir = new File(context.getCacheDir(), "bookcache").getAbsolutePath();
		}
	}

	public Book getBook() {
		return book;
	}

	public void registerComposingListener(ComposeListener listener) {
		// Null listeners and repeat registrations are ignored, so each listener hears each event
		// once.
		if (listener != null && !composeListeners.contains(listener)) {
			composeListeners.add(listener);
		}
	}

	/** Opens the book named by the read info and starts composing it. */
	protected abstract void startRead(BookInfo2 bookInfo);

	/** Opens the book again, from the position now in the read info. */
	public void reStartRead(BookInfo2 bookInfo) {
		startRead(bookInfo);
	}

	// ------------------------------------------------------------ hooks of the format

	/** Called on the composing thread before the file is opened. */
	protected abstract void onPrepare();

	/** Opens the file and builds the book's chapters and navigation points. */
	protected abstract Book openBook(String path, int paraCount, boolean isFirstRunning) throws FileNotFoundException;

	/** Asks the engine how many pages the chapter has at the present layout. */
	protected abstract int countChapterPages(Chapter chapter);

	/** Draws a page of the chapter (from 1) into the bitmap; returns the drawn width. */
	protected abstract int drawPage(Chapter chapter, int pageIndex, int startX, Bitmap b, boolean isDrawThumbnail);

	/** The element range on a page of the chapter (from 1), as the engine lays it out. */
	protected abstract PageRange getPageStartAndEndIndexInner(Chapter chapter, int pageIndex);

	protected abstract ChaterInfoHandler createInfoHandler(Chapter chapter);

	protected abstract void parseParagraphs(Chapter chapter, int index, boolean needShowIndexs, int startParagraphIndex,
			ParagraphTextHandler textHandler);

	/** The places in the chapter where the text holds the query. */
	protected abstract List<AnchorElement> getAnchorElements(Chapter chapter, String query);

	/** What a search for the query finds in the chapter. */
	public final List<AnchorElement> searchChapter(Chapter chapter, String query) {
		return getAnchorElements(chapter, query);
	}

	/** The task that works out where a go-to request lands. */
	protected abstract BaseTask2 createTask(TaskRequest taskRequest);

	public abstract int getElementIndexByAnchor(Chapter chapter, String anchor);

	public abstract boolean isCacheChapter(Chapter chapter);

	public abstract boolean isInPageInfoCache(Chapter chapter);

	public abstract void DrawInteractiveBlock(Chapter chapter, int pageIndexInChapter, int pageWidth, int pageHeight,
			DrawInteractiveBlockHandler handler);

	protected EpubBookCache createBookCache() {
		return new EpubBookCache();
	}

	/** The composed layout is kept between readings only where the format can restore it. */
	protected boolean restoreBookCache() {
		// With the default false, startComposing always counts every chapter through the engine.
		return false;
	}

	protected void onRestoreCacheFailed() {
		printLog(" restoreBookCache failed ");
		// Emptying the cache makes getChapterPageCount count pages anew rather than serve counts
		// left by a partial restore.
		getBookCache().reset();
	}

	protected int getChapterStructInner(Chapter chapter) {
		// getChapterPageCount calls this only on a cache miss; a subclass may override it to count
		// in a different way.
		return countChapterPages(chapter);
	}

	protected void clearNative() {
		if (jniWarp != null) {
			jniWarp.clearData();
		}
	}

	protected void resetNative() {
		if (jniWarp != null) {
			jniWarp.resetData();
		}
	}

	protected final void setJniWarp(BaseJniWarp jniWarp) {
		this.jniWarp = jniWarp;
	}

	protected final BaseJniWarp getJniWarp() {
		return jniWarp;
	}

	protected final EpubBookCache getBookCache() {
		if (bookCache == null) {
			bookCache = createBookCache();
		}
		return bookCache;
	}

	// ------------------------------------------------------------ opening and composing

	protected final void startThread(Runnable runnable) {
		// The thread is named after the concrete reader class, so logs and thread dumps show which
		// format runs.
		new Thread(runnable, getClass().getSimpleName()).start();
	}

	/** Opens the file and reports the book's structure, or the failure. */
	protected void prepareBook() {
		// Reset first, so a failure from an earlier opening does not keep startComposing from
		// running this time.
		status = ParserStatus.SUCCESS;
		onPrepare();
		Book opened = null;
		try {
			// The whole book is asked for (paraCount 0) as a first run.
			opened = openBook(bookFile, 0, true);
		} catch (FileNotFoundException e) {
			// A missing file leaves opened null, so it is reported below like any other failed
			// opening.
			e.printStackTrace();
		}
		// A book that opens but holds no chapter is a failure too: status becomes
		// STATUS_OPEN_FAILED and startComposing will return at once.
		if (opened == null || !opened.hasChapterList()) {
			printLogE(" prepareBook failed " + bookFile);
			status = STATUS_OPEN_FAILED;
			// A stopped state makes isComposing false, so requestAbort answers its callback at
			// once instead of waiting for a run.
			composingState = COMPOSING_STOPPED;
			notifyStatus(status, "open file failed");
			return;
		}
		book = opened;
		List<Chapter> chapters = book.getChapterList();
		// Chapters are numbered 0, 1, 2 … in list order before listeners first see the book.
		for (int i = 0; i < chapters.size(); i++) {
			chapters.get(i).setIndexInBook(i);
		}
		for (ComposeListener l : listeners()) {
			l.onStructFinish(book);
		}
	}

	/** Counts the pages of every chapter, unless the layout is restored from the cache. */
	protected void startComposing() {
		// After a failed prepareBook no onStart or onFinish is sent, only the status already
		// reported.
		if (!ParserStatus.isSuccess(status) || book == null || !book.hasChapterList()) {
			return;
		}
		composingState = COMPOSING_RUNNING;
		planAbortComposing = destroyed;
		for (ComposeListener l : listeners()) {
			l.onStart(book);
		}
		List<Chapter> chapters = book.getChapterList();
		// A restored layout is taken as final: the state goes straight to DONE and no chapter is
		// counted.
		if (restoreBookCache()) {
			composingState = COMPOSING_DONE;
		} else {
			prepareChapters(chapters, true, chapters.size());
		}
		// Runs on every path, aborted or not, so a pending abort callback is always answered.
		finishComposing();
	}

	protected void prepareChapters(List<Chapter> chapters, boolean requestComposingFirst, int paraCount) {
		loadChapters(chapters, paraCount);
		onChaptersLoaded(chapters, requestComposingFirst, true);
	}

	/** Counts the pages of the chapters, one at a time, and numbers them through the book. */
	protected void loadChapters(List<Chapter> chapters, int paraCount) {
		for (int i = 0; i < paraCount; i++) {
			// Checked before taking the lock, so an abort or stop ends the loop without waiting on
			// composeLock again.
			if (isPlanAbortComposing() || isComposingStopped(composingState)) {
				break;
			}
			try {
				lockMsg();
				// Throws when an abort is planned; the catch below logs it and the check at the
				// top of the next turn then breaks the loop.
				checkAbortComposing();
				// Counts the chapter the screen waits for first; its count lands in the cache, so
				// when the loop reaches that chapter it is served from there.
				checkJumpComposing();
				// Waits here, lock held, until a screen request has finished with the engine.
				checkWaitComposing();
				Chapter chapter = chapters.get(i);
				int pageCount = getChapterPageCount(chapter, false);
				// Pages are numbered 1 to pageCount; a count of 0 leaves endPageNum 0, which Book
				// treats as a chapter with no pages.
				chapter.setStartPageNum(1);
				chapter.setEndPageNum(pageCount);
				book.addPageRange(chapter.getTagPath(), chapter);
				// Chapter i is reported as step i + 1 of paraCount, e.g. the first of 10 as 1/10.
				updateComposingProgress(paraCount, i, chapter);
				notifyChapterLoaded();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when lockMsg was not reached, which is why unLockMsg checks that the
				// lock is held.
				unLockMsg();
			}
		}
	}

	/** Numbers the chapters' pages through the book once all are counted. */
	protected void onChaptersLoaded(List<Chapter> chapters, boolean requestComposingFirst, boolean isLast) {
		// An aborted run returns here with the state still RUNNING; finishComposing then turns it
		// into STOPPED.
		if (!isLast || isPlanAbortComposing()) {
			return;
		}
		int start = 0;
		for (Chapter chapter : chapters) {
			chapter.setStartIndexInBook(start);
			// Each chapter starts where the pages before it end; with 3, 0 and 5 pages the starts
			// are 0, 3 and 3 and the book has 8 pages. Math.max keeps a chapter whose end lies
			// below its start from counting negative.
			start += Math.max(0, chapter.getEndPageNum() - chapter.getStartPageNum() + 1);
		}
		book.setPageCount(start);
		composingState = COMPOSING_DONE;
		getBookCache().setAvailable(true);
	}

	private void finishComposing() {
		AbortCallback callback;
		synchronized (msgLock) {
			// Taken and cleared under the lock, so the callback is answered once and isCanExit
			// turns true again.
			callback = abortCallback;
			abortCallback = null;
		}
		// Any state other than DONE, RUNNING after an abort included, ends as STOPPED.
		if (composingState != COMPOSING_DONE) {
			composingState = COMPOSING_STOPPED;
		}
		// When an abort was requested, only its callback is answered; listeners get no onFinish,
		// even if the last chapter was done.
		if (callback != null) {
			callback.alreadyAbort();
			return;
		}
		// A stopped run sends no further event to the listeners.
		if (composingState == COMPOSING_DONE) {
			for (ComposeListener l : listeners()) {
				l.onFinish(status, book, getBookCache());
			}
		}
	}

	protected final void updateComposingProgress(int total, int index, Chapter chapter) {
		ComposingProgress progress = new ComposingProgress();
		progress.current = index + 1;
		progress.total = total;
		for (ComposeListener l : listeners()) {
			l.onBeingComposing(progress);
		}
	}

	protected final void notifyStatus(int status, String message) {
		for (ComposeListener l : listeners()) {
			l.onStatus(status, message);
		}
	}

	private List<ComposeListener> listeners() {
		// A fresh copy on each call, so listeners may register while the old list is being walked.
		return new ArrayList<ComposeListener>(composeListeners);
	}

	/** The listeners told how composing goes, as a copy. */
	protected final List<ComposeListener> getComposeListeners() {
		return listeners();
	}

	/** Stops composing between two chapters; the aborted chapter throws out of its step. */
	protected final void checkAbortComposing() {
		if (planAbortComposing) {
			throw new IllegalStateException("composing aborted");
		}
	}

	/** Composes the chapter the screen waits for before the next one in order. */
	protected final void checkJumpComposing() {
		// Read once into a local, since the volatile field may change on another thread between
		// the test and its use.
		int index = reqHtmlIndex;
		if (index >= 0 && book != null && book.getChapter(index) != null) {
			// Cleared before counting, so the same request is not served again at the next
			// chapter; an index outside the chapter list leaves the field as it is.
			reqHtmlIndex = -1;
			getChapterPageCount(book.getChapter(index), false);
		}
	}

	/** Holds composing while the screen asks the engine for a page. */
	protected final void checkWaitComposing() {
		synchronized (msgLock) {
			// Also gives up when an abort is planned, so an abort is never held up by a waiting
			// screen request.
			while (waitComposing && !planAbortComposing) {
				try {
					// A timed wait, so the flags are checked again every 100 ms even when no
					// notify comes; an interrupt ends the wait at once.
					msgLock.wait(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	protected final void notifyChapterLoaded() {
		notifyMsg();
	}

	@Override
	public void lockMsg() {
		composeLock.lock();
	}

	@Override
	public void unLockMsg() {
		// Unlocks only a lock this thread holds, so a finally block reached without a matching
		// lock() does not throw.
		if (composeLock.isHeldByCurrentThread()) {
			composeLock.unlock();
		}
	}

	@Override
	public void notifyMsg() {
		synchronized (msgLock) {
			// Wakes checkWaitComposing so the composing loop looks at waitComposing and
			// planAbortComposing at once.
			msgLock.notifyAll();
		}
	}

	public final boolean isPlanAbortComposing() {
		return planAbortComposing;
	}

	public final void setPlanAbortComposing() {
		planAbortComposing = true;
		// Notifies so that a loop held in checkWaitComposing sees the abort without waiting for
		// its timeout.
		notifyMsg();
	}

	protected final boolean isComposingStopped(int state) {
		return state == COMPOSING_STOPPED;
	}

	public final boolean isComposing() {
		return composingState == COMPOSING_RUNNING;
	}

	public final boolean isBookComposingDone() {
		return composingState == COMPOSING_DONE;
	}

	protected final boolean isCacheAvailable() {
		return getBookCache().isAvailable();
	}

	/** The parser status of the last opening; see ParserStatus. */
	public int getStatus() {
		return status;
	}

	/** The reader may be left once no abort is pending. */
	public boolean isCanExit() {
		synchronized (msgLock) {
			return abortCallback == null;
		}
	}

	@Override
	public void requestAbort(AbortCallback abortCallback) {
		// When no run is active the callback is answered at once, on the caller's thread.
		if (!isComposing()) {
			if (abortCallback != null) {
				abortCallback.alreadyAbort();
			}
			return;
		}
		synchronized (msgLock) {
			// Stored before the flag is raised, so finishComposing, on the composing thread, finds
			// it when the loop stops.
			this.abortCallback = abortCallback;
		}
		setPlanAbortComposing();
	}

	/** Forgets the layout (after a change of font, size or orientation); the pages are counted again. */
	public void reSet(boolean mayUpdated) {
		// Counts, chapter page numbers and engine data are all dropped; nothing is counted again
		// here, that happens as pages are next asked for or a new run starts. mayUpdated is only
		// logged.
		getBookCache().reset();
		if (book != null && book.hasChapterList()) {
			for (Chapter chapter : book.getChapterList()) {
				chapter.reSet();
			}
		}
		resetNative();
		printLog(" reSet " + mayUpdated);
	}

	@Override
	public void destroy() {
		// Set first, so any request still running delivers no result to its callback.
		destroyed = true;
		setPlanAbortComposing();
		// Kept in a local before the field is cleared, so the thread below can wait on it.
		final ExecutorService executor = taskExecutor;
		if (taskExecutor != null) {
			// Interrupts the request now running and drops the queued ones.
			taskExecutor.shutdownNow();
			taskExecutor = null;
		}
		// The waiting is done on a thread of its own, so destroy returns at once to its caller.
		startThread(new Runnable() {
			@Override
			public void run() {
				if (executor != null) {
					try {
						// Waits for the interrupted request to end, so clearNative does not take
						// the engine data from under it.
						executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				// Waits for any chapter step of the composing loop to end before the engine data
				// are cleared.
				lockMsg();
				try {
					clearNative();
				} finally {
					unLockMsg();
				}
			}
		});
	}

	// ------------------------------------------------------------ requests of the screen

	/** Works out where the request lands, off the UI thread, and answers the callback. */
	public final void asynGotoPage(final GotoPageRequest request, final AsyncCallback callback) {
		executor().execute(new Runnable() {
			@Override
			public void run() {
				// Holds the composing loop between chapters while the task uses the engine; the
				// finally releases it even when the task fails.
				waitComposing = true;
				TaskResult result;
				try {
					result = createTask(request).processTask();
				} finally {
					waitComposing = false;
					notifyMsg();
				}
				// A null result, or a reader destroyed in the meantime, means the callback is
				// never called.
				if (result != null && !destroyed) {
					callback.onAsyn(request, new GotoPageResult(result));
				}
			}
		});
	}

	/** Draws the requested page off the UI thread and answers the callback with the bitmap. */
	public final void asynDrawPage(final DrawPageRequest request, final AsyncCallback callback) {
		executor().execute(new Runnable() {
			@Override
			public void run() {
				DrawPageResult result = drawPageSync(request);
				if (result != null && !destroyed) {
					callback.onAsyn(request, result);
				}
			}
		});
	}

	/** Draws a page of a chapter into a new bitmap of the request's size (the reading size by default). */
	public final DrawPageResult drawPageSync(DrawPageRequest request) {
		Chapter chapter = request.getChapter();
		// Returns null without touching the engine for a missing chapter or a destroyed reader.
		if (chapter == null || destroyed) {
			return null;
		}
		int width = request.getWidth();
		int height = request.getHeight();
		// A size that is not positive falls back to the reading size, e.g. 0×0 with a reading size
		// of 1080×1920 gives a 1080×1920 bitmap; Math.max keeps createBitmap from getting a zero
		// side.
		if (width <= 0 || height <= 0) {
			ReadConfig config = ReadConfig.getConfig();
			width = Math.max(1, config.getReadWidth());
			height = Math.max(1, config.getReadHeight());
		}
		waitComposing = true;
		try {
			int pageIndex = request.getPageIndexInChapter();
			// Pages are counted from 1, so the page count is the number of the last page; the
			// chapter is counted now if it was not yet.
			if (request.isLast()) {
				pageIndex = getChapterPageCount(chapter, false);
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawPage(chapter, pageIndex, 0, bitmap, false);
			DrawPageResult result = new DrawPageResult();
			result.setBitmap(bitmap);
			result.setPageRange(getPageStartAndEndIndex(chapter, pageIndex));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Released on every path, so the composing loop is never left waiting.
			waitComposing = false;
			notifyMsg();
		}
	}

	/**
	 * Synchronized, so two threads asking at once share one executor.
	 */
	private synchronized ExecutorService executor() {
		if (taskExecutor == null) {
			taskExecutor = Executors.newSingleThreadExecutor();
		}
		return taskExecutor;
	}

	// ------------------------------------------------------------ BookHost

	@Override
	public boolean isAlreadyDestroy() {
		return destroyed;
	}

	@Override
	public void preComposingChapter(Chapter chapter) {
		// A null chapter is ignored; otherwise the chapter is counted now, ahead of the composing
		// loop.
		if (chapter != null) {
			getChapterPageCount(chapter, false);
		}
	}

	@Override
	public int composingChapterAndGetPageIndex(Chapter chapter, int elementIndex) {
		// Counts the chapter first, so its pages are laid out before the element is looked up in
		// them.
		getChapterPageCount(chapter, false);
		return getPageIndexInChapter(chapter, elementIndex);
	}

	@Override
	public int getChapterPageCount(Chapter chapter) {
		return getChapterPageCount(chapter, false);
	}

	/** The chapter's page count; with isCache only a count already known (else 0). */
	@Override
	public int getChapterPageCount(Chapter chapter, boolean isCache) {
		if (chapter == null) {
			return 0;
		}
		EpubBookCache cache = getBookCache();
		// A cached count is returned whatever isCache says, without asking the engine.
		if (cache.hasPageCount(chapter)) {
			return cache.getPageCount(chapter);
		}
		// A peek: an uncounted chapter reads as 0 instead of being counted on this thread.
		if (isCache) {
			return 0;
		}
		int pageCount = getChapterStructInner(chapter);
		// Cached even when 0 or less, so a chapter the engine could not count is not counted again
		// until the cache is reset.
		cache.setPageCount(chapter, pageCount);
		if (pageCount <= 0) {
			printLogE(" getChapterPageCount pageCount <= 0 " + chapter);
		}
		return pageCount;
	}

	@Override
	public int getPageIndexInBook(Chapter chapter, int elementIndex) {
		// Pages of the chapters before this one, from Book's record of composed chapters, plus
		// whatever getPageIndexInChapter gives inside this chapter.
		return book.getPageIndexInBookAtBeforeHtml(chapter) + getPageIndexInChapter(chapter, elementIndex);
	}

	@Override
	public PageRange getPageStartAndEndIndex(Chapter chapter, int pageIndex) {
		return getPageStartAndEndIndexInner(chapter, pageIndex);
	}

	/** Text of the paragraph from the element on, at most maxWordCount elements. */
	@Override
	public ParagraphText getParagraphText(Chapter chapter, int elementIndex, boolean isFirst, int maxWordCount) {
		ParagraphText paragraph = new ParagraphText();
		if (chapter == null) {
			return paragraph;
		}
		PageRange chapterRange = getChapterStartAndEndIndex(chapter);
		// The range starts at the element but never before the chapter's first element.
		int start = Math.max(elementIndex, chapterRange == null ? 0 : chapterRange.getStartIndexToInt());
		// Takes maxWordCount elements, at least one: element 10 with 50 gives 10 to 59, and with 0
		// gives only element 10.
		int end = start + Math.max(1, maxWordCount) - 1;
		if (chapterRange != null && chapterRange.getEndIndex() != null) {
			// Cut at the chapter's last element: in a chapter ending at 40, 10 to 59 becomes 10 to
			// 40.
			end = Math.min(end, chapterRange.getEndIndexToInt());
		}
		ElementIndex startIndex = new ElementIndex(start);
		ElementIndex endIndex = new ElementIndex(end);
		paragraph.setStartEmtIndex(startIndex);
		paragraph.setEndEmtIndex(endIndex);
		// A start past the chapter's end leaves end below start, and the text is then empty.
		paragraph.setText(end >= start ? getText(chapter, startIndex, endIndex) : "");
		return paragraph;
	}

	/** The format readers hold no dictionary: no word is explained here. */
	@Override
	public String getDictExplain(String word) {
		return null;
	}

	/** Text as the reader shows it: simplified or traditional characters by the setting. */
	protected final String convertText(String text) {
		return text == null ? null : BaseJniWarp.ConvertToGBorBig5(text, 0);
	}

	protected void printLog(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}

	protected void printLogE(String msg) {
		LogM.e(getClass().getSimpleName(), msg);
	}
}

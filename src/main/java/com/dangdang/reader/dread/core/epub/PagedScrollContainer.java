/*
 * Turns pages with three EpubPageView children laid side by side one page width apart and shifted
 * together by scrollOffset. Raw touches are sorted into press, tap, drag and long press and handed
 * to the reader controller, which calls back the manual scrolling methods or
 * startAnimatedScrolling. A Scroller then moves scrollOffset to a full width or back to zero; at
 * the end endScrollAnimation rotates the array so the turned-to page sits in CURRENT, tells the
 * controller, and updateViews asks the page cache to draw the three pages anew, posting results
 * back and dropping stale ones.
 */
package com.dangdang.reader.dread.core.epub;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dangdang.reader.cloud.MarkNoteManager;
import com.dangdang.reader.dread.core.base.BasePageView;
import com.dangdang.reader.dread.core.base.BaseReaderWidget;
import com.dangdang.reader.dread.core.base.IEpubPageView;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.core.base.IReaderController.DPageIndex;
import com.dangdang.reader.dread.core.base.PageDrawController;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.reader.dread.format.async.DrawPageRequest;
import com.dangdang.reader.dread.format.async.DrawPageResult;
import com.dangdang.reader.dread.jni.BaseJniWarp.ElementIndex;
import com.dangdang.zframework.log.LogM;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading widget of the EPUB/TXT reader: three pages side by side (the previous, the one shown
 * and the next), turned by dragging or by the page-turn functions. Touches go to the reader
 * controller, which says whether a page may be turned and keeps the reading position; the pages
 * are drawn by the format reader off the UI thread (EpubPageCache) and put on their page view
 * when drawn.
 */
public class PagedScrollContainer extends BaseReaderWidget {

	/**
	 * Slots of the pages array; the view in CURRENT is the one on screen, and the slot, not the
	 * view, fixes where a page is laid out.
	 */
	private static final int PREV = 0, CURRENT = 1, NEXT = 2;
	private static final int ANIMATION_DURATION = 300;

	private final ReaderAppBase readerApp;
	private final EpubPageCache pageCache;
	private final EpubPageView[] pages = new EpubPageView[3];
	final Scroller scroller;
	int finalScrollX;

	private final int touchSlop;
	private int downX, downY;
	private boolean moved;
	private boolean longPressed;
	private boolean manualScrolling;
	/**
	 * Pixels dragged: positive pulls the next page in from the right, negative the previous one
	 * from the left.
	 */
	private int scrollOffset;
	private boolean animating;
	/**
	 * Where the running animation turns to; null means it springs back to the current page.
	 */
	private DPageIndex animatingTo;
	/**
	 * Fires after the long-press timeout unless a move past the slop, a lift or a cancel has
	 * removed it; the controller's answer decides whether later moves count as a long-press drag.
	 */
	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (!moved && getController() != null) {
				longPressed = getController().onFingerLongPress(downX, downY);
			}
		}
	};

	public PagedScrollContainer(Context context, ReaderAppBase readerApp, EpubPageCache pageCache) {
		super(context);
		this.readerApp = readerApp;
		this.pageCache = pageCache;
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new EpubPageView(context);
			addView(pages[i]);
		}
	}

	private IReaderController getController() {
		return readerApp.getReaderController();
	}

	@Override
	public BasePageView getCurrentView() {
		return pages[CURRENT];
	}

	private EpubPageView getPageView(DPageIndex index) {
		return pages[index == DPageIndex.Previous ? PREV : index == DPageIndex.Next ? NEXT : CURRENT];
	}

	// ------------------------------------------------------------ layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		for (EpubPageView page : pages) {
			// Every page is measured to exactly the container's size, so a page's width equals the
			// turn distance.
			page.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		for (int i = 0; i < pages.length; i++) {
			// Pages sit at -w, 0 and +w minus the offset: with w 1080 and offset 300 they start at
			// -1380, -300 and 780.
			int left = (i - CURRENT) * w - scrollOffset;
			pages[i].layout(left, 0, left + w, h);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldw is 0 on the first layout, so the controller hears only of real size changes; the
		// refresh is posted so it runs after the current layout pass.
		if (oldw != 0 && getController() != null) {
			getController().onSizeChange();
		}
		post(new RefreshRunnable(this));
	}

	private void setScrollOffset(int offset) {
		scrollOffset = offset;
		// Positions come from onLayout, not from scrolling the view, so a new offset needs a new
		// layout.
		requestLayout();
		invalidate();
	}

	// ------------------------------------------------------------ touches

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		IReaderController controller = getController();
		// During a turn every event, lifts included, is consumed without reaching the controller.
		if (controller == null || animating) {
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			moved = false;
			longPressed = false;
			controller.onFingerPress(x, y);
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (longPressed) {
				controller.onFingerMoveAfterLongPress(x, y);
			} else if (moved || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				moved = true;
				removeCallbacks(longPressRunnable);
				controller.onFingerMove(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPressRunnable);
			if (longPressed) {
				controller.onFingerReleaseAfterLongPress(x, y);
			} else if (!moved) {
				manualScrolling = false;
				controller.onFingerSingleTap(x, y, SystemClock.uptimeMillis());
			} else {
				controller.onFingerRelease(x, y, true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressRunnable);
			// A cancel releases with submit false, so scrollRelease springs the page back.
			controller.onFingerRelease(x, y, false);
			break;
		default:
			break;
		}
		return true;
	}

	// ------------------------------------------------------------ RenderTargets

	@Override
	public void startManualScrolling(int x, int y, IReaderController.DDirection direction) {
		manualScrolling = true;
		// The drag is measured from here, overwriting the x of the touch down.
		downX = x;
		setScrollOffset(0);
	}

	@Override
	public void scrollManuallyTo(int x, int y) {
		if (!manualScrolling) {
			return;
		}
		// Moving the finger left by 200 px gives 200, a drag toward the next page; when the
		// controller says that page can't be reached, the page stays put.
		int offset = downX - x;
		DPageIndex index = offset > 0 ? DPageIndex.Next : DPageIndex.Previous;
		if (offset != 0 && !getController().canScroll(index)) {
			offset = 0;
		}
		setScrollOffset(offset);
	}

	/** Turns the page when it was dragged a third of the width (and submit is true), else springs back. */
	@Override
	public void scrollRelease(int x, int y, boolean submit) {
		if (!manualScrolling) {
			return;
		}
		manualScrolling = false;
		int w = Math.max(1, getWidth());
		// With a width of 1080 the threshold is 360: a 400 px drag turns on to 1080, a 300 px drag
		// springs back to 0; the width is at least 1 so this works before the first layout.
		if (submit && Math.abs(scrollOffset) > w / 3) {
			DPageIndex index = scrollOffset > 0 ? DPageIndex.Next : DPageIndex.Previous;
			animateTo(index, index == DPageIndex.Next ? w : -w);
		} else {
			animateTo(null, 0);
		}
	}

	/** A positive dX turns to the next page, a negative one to the previous page. */
	@Override
	public void startAnimatedScrolling(int dX, int dY, int speed, boolean triggerAnim) {
		// Only the sign of dX matters; the turn always travels a full width.
		if (dX == 0 || animating) {
			return;
		}
		DPageIndex index = dX > 0 ? DPageIndex.Next : DPageIndex.Previous;
		if (!getController().canScroll(index)) {
			return;
		}
		int w = Math.max(1, getWidth());
		animateTo(index, index == DPageIndex.Next ? w : -w);
	}

	private void animateTo(DPageIndex index, int finalOffset) {
		animatingTo = index;
		beginScrollAnimation();
		// The animation starts where the drag left off: released at 400 and bound for 1080, it
		// moves 680 px in 300 ms.
		scroller.startScroll(scrollOffset, 0, finalOffset - scrollOffset, 0, ANIMATION_DURATION);
		finalScrollX = scroller.getFinalX();
		invalidate();
		// Frames are stepped from the animation callback as well as from drawing; both reach
		// computeScroll, and endScrollAnimation runs once because it checks animating.
		postOnAnimation(scrollStep);
	}

	/** Steps the page turn frame by frame, whether or not the widget is drawn meanwhile. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			computeScroll();
			if (animating) {
				postOnAnimation(this);
			}
		}
	};

	@Override
	public void computeScroll() {
		if (!animating) {
			return;
		}
		// When the scroller reports its last position it is set before the turn ends; when it
		// reports nothing more the turn ends at once.
		if (scroller.computeScrollOffset()) {
			setScrollOffset(scroller.getCurrX());
			if (!scroller.isFinished()) {
				postInvalidate();
				return;
			}
		}
		endScrollAnimation();
	}

	final void beginScrollAnimation() {
		animating = true;
	}

	/** Ends a page turn: the controller moves to the page and the pages are drawn again around it. */
	final void endScrollAnimation() {
		if (!animating) {
			return;
		}
		animating = false;
		DPageIndex index = animatingTo;
		animatingTo = null;
		// The offset is zeroed before the array is rotated so the new current page lays out at 0
		// without a jump.
		scrollOffset = 0;
		if (index != null) {
			EpubPageView turned = pages[index == DPageIndex.Next ? NEXT : PREV];
			// Turning to the next page: old NEXT becomes CURRENT, old CURRENT becomes PREV, and
			// old PREV is reused as NEXT with stale content until updateViews redraws it; the
			// previous direction mirrors this.
			if (index == DPageIndex.Next) {
				pages[NEXT] = pages[PREV];
				pages[PREV] = pages[CURRENT];
			} else {
				pages[PREV] = pages[NEXT];
				pages[NEXT] = pages[CURRENT];
			}
			pages[CURRENT] = turned;
			// The controller moves its position first, so updateViews reads the new chapter and
			// page.
			getController().onScrollingEnd(index);
			updateViews();
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void doDrawing(DPageIndex pageIndex, IEpubPageView.DrawingType drawingType, RenderTarget first,
			RenderTarget second, RenderTarget third, Rect[] rects, int color) {
		// The target view is picked now, by slot, and the change is posted to the UI thread's
		// queue.
		post(new DrawingRunnable(this, getPageView(pageIndex), drawingType, first, second, third, rects, color));
	}

	@Override
	public void drawFinish(IEpubPageView.DrawingType drawingType, RenderTarget target, boolean resetPrevDrawing,
			boolean resetNextDrawing) {
		if (resetPrevDrawing) {
			pages[PREV].clearDrawing();
		}
		if (resetNextDrawing) {
			pages[NEXT].clearDrawing();
		}
		post(new DrawFinishRunnable(this, drawingType, target));
	}

	@Override
	public void reset() {
		// Stops any turn and blanks all three pages; runnables already posted still run.
		scroller.forceFinished(true);
		animating = false;
		manualScrolling = false;
		scrollOffset = 0;
		for (EpubPageView page : pages) {
			page.clearDrawing();
			page.clearMarksAndNotes();
			page.setBitmap(null);
			page.setHeaderName(null);
		}
	}

	@Override
	public void repaint() {
		post(new ViewUpdateRunnable(this));
	}

	/** Draws the page shown again (with its marks and notes), and clears the drawings of its neighbours. */
	@Override
	public void repaintSync(boolean clearPrev, boolean clearNext) {
		if (clearPrev) {
			pages[PREV].clearDrawing();
		}
		if (clearNext) {
			pages[NEXT].clearDrawing();
		}
		pages[CURRENT].clearDrawing();
		// The page cache is reset before the three pages are requested again.
		pageCache.reset();
		updateViews();
	}

	/** Runs the view action posted last: the pages are laid out again. */
	final void performViewAction() {
		requestLayout();
		invalidate();
	}

	/** Asks for the three pages around the reading position to be drawn. */
	final void updateViews() {
		IReaderController controller = getController();
		if (!(controller instanceof IEpubReaderController)) {
			return;
		}
		Chapter chapter = ((IEpubReaderController) controller).getCurrentChapter();
		int pageIndex = ((IEpubReaderController) controller).getCurrentPageIndexInChapter();
		if (chapter == null) {
			printLog(" updateViews no chapter ");
			return;
		}
		updateView(DPageIndex.Current, chapter, pageIndex);
		updateView(DPageIndex.Previous, chapter, pageIndex);
		updateView(DPageIndex.Next, chapter, pageIndex);
	}

	private void updateView(final DPageIndex index, Chapter chapter, int pageIndex) {
		final EpubPageView view = getPageView(index);
		EpubPageProvider.PageWrap wrap = pageCache.getPageWrap(index, chapter, pageIndex);
		// A missing or empty page is blanked, bookmark and notes included, so nothing of the page
		// this view showed before is left.
		if (wrap.chapter == null || wrap.noPages) {
			view.setBitmap(null);
			view.setHeaderName(null);
			view.clearMarksAndNotes();
			return;
		}
		view.setHeaderName(wrap.headerName);
		DrawPageRequest request = new DrawPageRequest();
		request.setChapter(wrap.chapter);
		request.setPageIndexInChapter(wrap.pageIndex);
		// A page in the previous chapter whose pages are not yet counted is flagged with setLast.
		request.setLast(wrap.prevChapter && !wrap.hasPages);
		request.setSize(getWidth(), getHeight());
		pageCache.asynDrawPage(request, new PageDrawController.DrawPageListener() {
			@Override
			public void onDrawPage(final DrawPageRequest drawRequest, final DrawPageResult result) {
				post(new Runnable() {
					@Override
					public void run() {
						// The result is dropped when the cache's sequence number has moved on
						// since the request, or when the pages rotated so this view no longer
						// holds the slot.
						if (drawRequest.getPageSequenceNum() == pageCache.getPageSequenceNum() && getPageView(index) == view) {
							view.setBitmap(result.getBitmap());
							showMarksAndNotes(view, drawRequest.getChapter(), drawRequest.getPageIndexInChapter(),
									result.getPageRange());
						}
					}
				});
			}
		});
	}

	/**
	 * Marks the page when a bookmark lies in its element range, and underlines the notes on it; a
	 * note with text gets its mark at the end of its last line, which a tap finds through
	 * NoteBitmapHolder.
	 */
	private void showMarksAndNotes(EpubPageView view, Chapter chapter, int pageIndex, PageRange range) {
		MarkNoteManager markNoteManager = readerApp.getMarkNoteManager();
		BaseFormatBook bookManager = readerApp.getBookManager();
		// Without the managers, a page range or book info of type BookInfo2, the page keeps its
		// marks as they were.
		if (markNoteManager == null || bookManager == null || range == null || !(readerApp.getReadInfo() instanceof BookInfo2)) {
			return;
		}
		BookInfo2 info = (BookInfo2) readerApp.getReadInfo();
		int chapterIndex = pageCache.getChaterIndex(chapter);
		int start = range.getStartIndexToInt();
		int end = range.getEndIndexToInt();
		view.setMarked(markNoteManager.checkMarkExist(info.getDefaultPid(), info.getEpubModVersion(), info.isBoughtToInt(),
				chapterIndex, start, end));
		List<Rect> lines = new ArrayList<Rect>();
		for (BookNote note : markNoteManager.getBookNotes(chapterIndex, start, end)) {
			// Each note is clipped to the page: a note over 100 to 500 on a page over 300 to 800
			// is underlined from 300 to 500.
			Rect[] rects = bookManager.getSelectedRectsByIndex(chapter, pageIndex,
					new ElementIndex(Math.max(note.noteStart, start)), new ElementIndex(Math.min(note.noteEnd, end)));
			if (rects == null || rects.length == 0) {
				continue;
			}
			for (Rect r : rects) {
				lines.add(r);
			}
			if (note.getNoteText() != null && note.getNoteText().length() > 0) {
				Rect last = rects[rects.length - 1];
				// The mark is a square as tall as the last line, just right of it: a line
				// (40,900,700,950) gives (700,900,750,950).
				Rect markRect = new Rect(last.right, last.top, last.right + last.height(), last.bottom);
				NoteBitmapHolder.getHolder().addNoteBitmap(new NoteBitmapHolder.NoteBitmap(pageIndex, markRect,
						new NoteBitmapHolder.NoteBitmapFlag(chapterIndex, note.noteStart, note.noteEnd)));
				NoteRect noteRect = new NoteRect();
				noteRect.setChapterIndex(chapterIndex);
				noteRect.setStartIndex(note.noteStart);
				noteRect.setEndIndex(note.noteEnd);
				noteRect.setRect(markRect);
				// Removing the equal entry first keeps one rect per note and page when the page is
				// drawn again.
				NoteRectHolder.getHolder().deleteNoteRect(chapterIndex, pageIndex, noteRect);
				NoteRectHolder.getHolder().addNoteRect(chapterIndex, pageIndex, noteRect);
			}
		}
		view.setNoteLines(lines);
	}

	void printLog(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}

	void printLogE(String msg) {
		LogM.e(getClass().getSimpleName(), msg);
	}
}

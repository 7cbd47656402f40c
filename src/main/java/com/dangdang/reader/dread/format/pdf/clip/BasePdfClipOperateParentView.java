/*
 * Shows one PDF page view at a time, taken from the adapter by currentIndex, and lets the user
 * pan, pinch-zoom and fling it. Gestures only change the shared offsetX/offsetY deltas and the
 * scale factor, and each change calls requestLayout. onLayout folds those deltas into the child's
 * position, clamps it against the view edges and zeroes them. measureToFit sizes the child as its
 * fit-to-view size times scale. Flings and snap-back scrolls run through the Scroller, with run()
 * reposting itself, and animated zooms are split into timed messages handled by PageScaleHandler.
 */
package com.dangdang.reader.dread.format.pdf.clip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.dangdang.reader.dread.format.pdf.BasePdfReaderView;
import com.dangdang.reader.dread.format.pdf.PdfPageView2;
import com.dangdang.reader.dread.format.pdf.PdfViewController;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

public class BasePdfClipOperateParentView extends AdapterView<Adapter> implements
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, Runnable {

	/**
	 * Page views already created, keyed by page index; layout and scaling work on the entry at
	 * currentIndex, and fling also looks at its neighbours.
	 */
	protected SparseArray<View> pageViews;

	protected BasePdfReaderView.PdfTapListener readerTapListener;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private Scroller scroller;
	private Adapter adapter;

	/**
	 * Gap in pixels between pages, used to bound vertical flings when pagingMode is not 1.
	 */
	private static int pageGap = 10;

	protected boolean animatingScale;
	protected boolean scaling;
	/**
	 * Zoom factor on top of the fit-to-view size; pinching keeps it within 1 to 5, while animated
	 * steps cap it at 7.5.
	 */
	protected float scale = 1.0f;
	private boolean scaleUpdating = false;

	/**
	 * Value 1 enables the animated snap in autoScrollView and two-axis flings; any other value
	 * gives vertical-only flings.
	 */
	protected int pagingMode = 0;
	/**
	 * Set when a scale gesture begins and cleared in settleView; while it is set, onScroll and
	 * onFling leave the offsets alone.
	 */
	private boolean gestureLocked;

	/**
	 * Screen size from DRUiUtility, swapped by setOrientation so that the longer side matches the
	 * orientation; onLayout compares the page size against these values.
	 */
	private int screenWidth;
	private int screenHeight;

	private Handler scaleHandler;

	protected PdfViewController controller;
	protected int currentIndex;
	/**
	 * True from ACTION_DOWN until settleView runs; while it is set, onLayout skips its horizontal
	 * clamp and run() does not move focus.
	 */
	private boolean touchDown;
	protected int orientation;

	public enum Mode {
		Viewing, Selecting, Drawing
	}

	public enum Hit {
		Nothing, Widget, Annotation
	}

	/**
	 * Scroller position seen on the previous run() step, so only the change since then is added to
	 * the offsets; reset to 0 before each new scroll.
	 */
	private int lastScrollX;
	private int lastScrollY;
	/**
	 * Pending movement in pixels not yet applied to the child; gestures and the scroller add to
	 * it, and onLayout consumes it and sets it back to zero.
	 */
	protected int offsetX;
	protected int offsetY;
	/**
	 * Screen point kept fixed during an animated zoom; also the fallback focus when onScaleEnd
	 * gets no detector.
	 */
	private Point focusPoint;

	private OnMoveListener touchMoveListener;

	public BasePdfClipOperateParentView(Context context) {
		super(context);
		init(context);
	}

	public BasePdfClipOperateParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BasePdfClipOperateParentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		pageViews = new SparseArray<View>(5);
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setOnDoubleTapListener(this);
		scaleDetector = new ScaleGestureDetector(context, this);
		scroller = new Scroller(context, new AccelerateInterpolator());
		scaleHandler = new PageScaleHandler(this);
		screenWidth = DRUiUtility.getScreenWith();
		screenHeight = DRUiUtility.getScreenHeight();
	}

	/**
	 * Runs on finger up and after the last animated zoom step. It unlocks gestures and then,
	 * unless a scroll is still running, snaps the current page back inside the view and posts a
	 * focus request.
	 */
	private void settleView() {
		if (scaleUpdating || scale > 5 || scale < 1) {
			return;
		}
		gestureLocked = false;
		touchDown = false;
		View v = pageViews.get(currentIndex);
		if (v != null) {
			if (!scroller.isFinished()) {
				return;
			}
			autoScrollView(v);
			postFocus(v);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The low byte of the action is the masked action, so the pointer-index bits of
		// multi-touch events are dropped.
		int action = 255 & event.getAction();
		// During an animated zoom only the finger-up event reaches the gesture detector, and the
		// scale detector sees nothing.
		if (animatingScale) {
			if (action == MotionEvent.ACTION_UP)
				gestureDetector.onTouchEvent(event);
		} else {
			scaleDetector.onTouchEvent(event);
			// While pinching, move events are kept from the gesture detector so they don't pan,
			// but ACTION_UP is always passed on.
			if (!scaling || action == MotionEvent.ACTION_UP)
				gestureDetector.onTouchEvent(event);
			if (action == MotionEvent.ACTION_DOWN)
				touchDown = true;
			else if (action == MotionEvent.ACTION_UP)
				settleView();
			// Every event outside an animated zoom triggers a layout, so onLayout applies any
			// offset change.
			requestLayout();
		}
		return true;
	}

	/**
	 * Applies the animated zoom steps queued by setScale. It holds the view through a
	 * WeakReference, so queued delayed messages do not keep the view reachable, and it drops
	 * messages once the view is gone.
	 */
	private static final class PageScaleHandler extends Handler {

		private final WeakReference<BasePdfClipOperateParentView> viewRef;

		PageScaleHandler(BasePdfClipOperateParentView view) {
			viewRef = new WeakReference<BasePdfClipOperateParentView>(view);
		}

		@Override
		public final void handleMessage(Message msg) {
			BasePdfClipOperateParentView view = viewRef.get();
			if (null == view)
				return;
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0:
					// obj carries the target scale for this step; arg1 is 1 on the last step.
					float scale = (Float) msg.obj;
					float oldScale = view.scale;
					view.scale = Math.min(scale, 5 * 1.5f);
					float ratio = view.scale / oldScale;

					View v = view.pageViews.get(view.currentIndex);
					if (v != null) {
						// Keeps the focus point over the same page point. Example: focus x 300,
						// page left 100, offset 0 and scale 1 to 2 give px 200, ratio 2 and
						// offsetX -200. The page's left becomes -100, and the point 200 px into
						// it, now 400 px in, stays at x 300.
						int px = view.focusPoint.x - (v.getLeft() + view.offsetX);
						int py = view.focusPoint.y - (v.getTop() + view.offsetY);
						view.offsetX += (px - px * ratio);
						view.offsetY += (py - py * ratio);
						view.requestLayout();
					}
					// Last step: clears the animation flag, runs the end-of-scale path (which
					// animates an out-of-range scale back to its bound) and settles the page.
					if (msg.arg1 == 1) {
						view.animatingScale = false;
						view.onScaleEnd(null);
						view.scaleUpdating = false;
						view.settleView();
					}
					break;
				}
			} catch (final Exception error) {
				view.log(error.toString());
			}
		}
	}

	/**
	 * Queues the focus request on the view's message queue instead of running it now.
	 */
	private void postFocus(View v) {
		post(new FocusRunnable(this, v));
	}

	/**
	 * Hook run by FocusRunnable; gives the page both normal focus and touch-mode focus.
	 */
	protected void focusView(View v) {
		v.requestFocus();
		v.requestFocusFromTouch();
	}

	/**
	 * Called by reset for each cached page before the cache is cleared; empty here.
	 */
	protected void releaseView(View v) {

	}

	/**
	 * Computes how far v must move to sit inside the view. In pagingMode 1 it animates that move
	 * over 400 ms through the Scroller; otherwise it only resets the scroll trackers.
	 */
	private void autoScrollView(View v) {
		Point p = clampOffset(getViewBounds(v));
		if (p.x != 0 || p.y != 0) {
			lastScrollY = 0;
			lastScrollX = 0;
			if (pagingMode == 1) {
				scroller.startScroll(0, 0, p.x, p.y, 400);
				post(this);
			}
		}
	}

	/**
	 * Returns the range of shifts that keep a page with these edges placed against the view.
	 * Left/top is the shift that brings the far edge to the view edge, and right/bottom is the
	 * shift that brings the near edge to 0. A page smaller than the view gives an inverted range,
	 * which is collapsed to its midpoint and so centres the page. Example: width 1000 and page
	 * 100..700 give cl 300 and cr -100, and both become 100.
	 */
	private Rect computeBounds(int left, int top, int right, int bottom) {
		int w = getWidth();
		int h = getHeight();
		int cl = w - right;
		int cr = -left;
		int ct = h - bottom;
		int cb = -top;
		if (cl > cr)
			cl = cr = (cl + cr) / 2;
		if (ct > cb)
			ct = cb = (ct + cb) / 2;
		return new Rect(cl, ct, cr, cb);
	}

	private Rect getViewBounds(View v) {
		return computeBounds(v.getLeft() + offsetX, v.getTop() + offsetY, v.getLeft() + v.getMeasuredWidth() + offsetX, v.getTop() + v.getMeasuredHeight()
				+ offsetY);
	}

	/**
	 * Picks the shift nearest zero inside the range, i.e. the least movement needed: range
	 * -550..-50 gives -50, range 100..100 gives 100, and a range containing 0 gives 0.
	 */
	private static Point clampOffset(Rect r) {
		return new Point(Math.min(Math.max(0, r.left), r.right), Math.min(Math.max(0, r.top), r.bottom));
	}

	@Override
	public void addView(View child) {
		// Accepts a child only while the group is empty; page views are added through
		// addViewInLayout in getOrCreateChild.
		if (getChildCount() <= 0) {
			super.addView(child);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View first = pageViews.get(0);
		// A page laid out for the first time is centred; an existing page keeps its position plus
		// the pending offsets.
		boolean newView = (pageViews.get(currentIndex) == null);

		int dmy = 0;
		View v = getOrCreateChild(currentIndex, dmy);
		// Centring position, never negative, so a page larger than the view starts at its top-left
		// corner.
		Point p = new Point(Math.max((getWidth() - v.getMeasuredWidth()) / 2, 0), Math.max((getHeight() - v.getMeasuredHeight()) / 2, 0));

		int l, t, r, b;
		if (newView) {
			l = p.x;
			t = p.y;
			r = l + v.getMeasuredWidth();
			b = t + v.getMeasuredHeight();
		} else {
			// A page wider than the screen moves by offsetX, but an edge that would leave a gap is
			// pulled back. A gap on the right pins the right edge to the screen width, and a gap
			// on the left pins the left edge to 0. A narrower page is centred.
			if (v.getMeasuredWidth() > screenWidth) {
				int originLeft = v.getLeft();
				l = originLeft + offsetX;
				r = l + v.getMeasuredWidth();
				if (l < 0 && r < screenWidth) {
					r = screenWidth;
					l = r - v.getMeasuredWidth();
				} else if (l > 0 && r > screenWidth) {
					l = 0;
					r = v.getMeasuredWidth();
				}
			} else {
				l = p.x;
				r = l + v.getMeasuredWidth();
			}

			// Vertical placement follows the same rules, using offsetY and screenHeight.
			if (v.getMeasuredHeight() > screenHeight) {
				int originTop = v.getTop();
				t = originTop + offsetY;
				b = t + v.getMeasuredHeight();
				if (t < 0 && b < screenHeight) {
					b = screenHeight;
					t = b - v.getMeasuredHeight();
				} else if (t > 0 && b > screenHeight) {
					t = 0;
					b = v.getMeasuredHeight();
				}
			} else {
				t = p.y;
				b = t + v.getMeasuredHeight();
			}
		}

		// Once no finger is down and no scroll is running, the horizontal position is also clamped
		// to the view width; the vertical position stays as computed above.
		if (!touchDown && scroller.isFinished()) {
			p = clampOffset(computeBounds(l, t, r, b));
			l += p.x;
			r += p.x;
		}

		// The offsets are deltas consumed by this layout; if they were kept, the next pass would
		// apply them again.
		offsetX = 0;
		offsetY = 0;
		v.layout(l, t, r, b);
		invalidate();
	}

	/**
	 * Returns the cached view for index or builds a new one. The adapter, which must be a
	 * PdfClipAdapter, is given the page index and is always asked for position 0. The new view is
	 * added without a layout request, then cached and measured at the current scale.
	 */
	public View getOrCreateChild(int index, int dmy) {
		View v = pageViews.get(index);
		if (v == null) {
			((PdfClipAdapter) adapter).setPageIndex(index);
			v = adapter.getView(0, null, this);
			LayoutParams params = v.getLayoutParams();
			addViewInLayout(v, 0, (null == params) ? new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT) : params, true);
			pageViews.append(index, v);
			measureToFit(v);
			float ratio = Float.valueOf(scale);
		}
		return v;
	}

	/**
	 * Jumps to page index at scale 1. Each cached view is released and dropped, so the next layout
	 * builds the page afresh and centres it.
	 */
	public void reset(int index, int orientation) {
		currentIndex = index;
		scale = 1.0f;
		if (pageViews != null && pageViews.size() > 0) {
			for (int i = 0; i < pageViews.size(); i++)
				releaseView(pageViews.valueAt(i));
			pageViews.clear();
		}
		removeAllViewsInLayout();
		setOrientation(orientation);
		requestLayout();
	}

	private void swapScreenSize() {
		int tmp = screenWidth;
		screenWidth = screenHeight;
		screenHeight = tmp;
	}

	/**
	 * Swaps the stored screen size when it doesn't match the orientation (landscape needs width >
	 * height) and re-initialises the controller, which must be a PdfClipController, with the new
	 * size. A size that already matches changes nothing.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (screenHeight > screenWidth) {
				swapScreenSize();
				((PdfClipController) controller).init(screenWidth, screenHeight);
			}
		} else {
			if (screenHeight < screenWidth) {
				swapScreenSize();
				((PdfClipController) controller).init(screenWidth, screenHeight);
			}
		}
	}

	public int getCurrentOrientation() {
		return orientation;
	}

	@Override
	protected void onMeasure(int wms, int hms) {
		super.onMeasure(wms, hms);
		int n = getChildCount();
		for (int i = 0; i < n; i++)
			measureToFit(getChildAt(i));
	}

	/**
	 * Measures the child unconstrained for its natural size, scales it to fit inside the view
	 * while keeping its aspect ratio, then multiplies by scale. Example: view 1080x1920 and page
	 * 600x800 give ratio min(1.8, 2.4) = 1.8, so 1080x1440 at scale 1 and 2160x2880 at scale 2.
	 * Before this view has a size, the result is 0x0; onMeasure runs it again for every child.
	 */
	private void measureToFit(View v) {
		v.measure(0, 0);
		float ratio = Math.min((float) getWidth() / (float) v.getMeasuredWidth(), (float) getHeight() / (float) v.getMeasuredHeight());
		int w = (int) (v.getMeasuredWidth() * ratio * scale);
		int h = (int) (v.getMeasuredHeight() * ratio * scale);
		v.measure(MeasureSpec.EXACTLY | w, MeasureSpec.EXACTLY | h);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Drops all cached pages so that the next layout asks the new adapter for them.
		this.adapter = adapter;
		pageViews.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	protected final void log(String message) {
		 LogM.i(getClass().getSimpleName(), message);
	}

	@Override
	public void run() {
		if (!scroller.isFinished()) {
			scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			offsetX += (x - lastScrollX);
			offsetY += (y - lastScrollY);
			lastScrollX = x;
			lastScrollY = y;
			requestLayout();
			post(this);
		} else if (!touchDown) {
			View v = pageViews.get(currentIndex);
			if (v != null)
				postFocus(v);
		}
	}

	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		// The new scale is the old one times the pinch factor, clamped to 1..5; at a limit the
		// scale stays unchanged and nothing moves.
		float scale = Math.min(Math.max(this.scale * detector.getScaleFactor(), 1.0f), 5.0f);
		if (this.scale != scale) {
			if (touchMoveListener != null) {
				touchMoveListener.onMove();
			}
			float oldScale = this.scale;
			this.scale = scale;
			float ratio = this.scale / oldScale;

			View v = pageViews.get(currentIndex);
			if (null != v) {
				// Shifts the offsets so the pinch focus stays over the same page point, as in the
				// PageScaleHandler example.
				int px = (int) detector.getFocusX() - (v.getLeft() + offsetX);
				int py = (int) detector.getFocusY() - (v.getTop() + offsetY);
				offsetX += (px - px * ratio);
				offsetY += (py - py * ratio);
				if (scale < 1.0f)
					offsetX = offsetX / 2;
				requestLayout();
			}
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning false while the page is loading makes the detector ignore this pinch.
		if (isCurrentViewLoading()) {
			log("minto onScaleBegin() loading");
			return false;
		} else {
			controller.onScaleBegin(detector, currentIndex);

			scaling = true;
			// Starts from zero offsets and locks pan and fling until settleView runs on finger up.
			offsetY = offsetX = 0;
			gestureLocked = true;
			return true;
		}
	}

	public boolean isCurrentViewLoading() {
		PdfPageView2 view = (PdfPageView2) getCurrentView();
		return view != null ? view.isLoading() : false;
	}

	public View getCurrentView() {
		return pageViews.get(currentIndex);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		controller.onScaleEnd(detector, currentIndex);
		scaling = false;
		// A scale outside 1..5 is animated back to the nearest bound over 300 ms. It zooms around
		// the gesture focus, or around the stored focusPoint when called from the handler with no
		// detector.
		if (scale > 5.0f || scale < 1.0f) {
			Point focus = (detector != null) ? new Point((int) detector.getFocusX(), (int) detector.getFocusY()) : new Point(focusPoint);
			setScale(scale > 5.0f ? 5.0f : 1.0f, focus, 300);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// A new touch stops any running fling or snap.
		if (!scroller.isFinished())
			scroller.forceFinished(true);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!gestureLocked) {
			if (touchMoveListener != null) {
				touchMoveListener.onMove();
			}
			// distanceX/Y are the previous position minus the current one, so subtracting them
			// moves the page with the finger.
			offsetX -= distanceX;
			offsetY -= distanceY;
			requestLayout();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		View v;
		View adjacent;
		if (!gestureLocked) {
			v = pageViews.get(currentIndex);
			if (null != v) {
				// Shift range for the current page: bounds.left >= 0 means its right edge is
				// already inside the view, and bounds.right <= 0 means its left edge is.
				Rect bounds = getViewBounds(v);
				switch (flingDirection(velocityX, velocityY)) {
				case 1:
					// A leftward fling with the right edge showing moves to the next page when
					// that page's view is cached; otherwise it falls through to a normal fling.
					if (bounds.left >= 0 && (adjacent = pageViews.get(currentIndex + 1)) != null) {
						autoScrollView(adjacent);
					} else {
						break;
					}
					return true;

				case 2:
					if (bounds.right <= 0 && (adjacent = pageViews.get(currentIndex - 1)) != null) {
						autoScrollView(adjacent);
					} else {
						break;
					}
					return true;

				default:
					break;
				}
				lastScrollY = 0;
				lastScrollX = 0;
				Rect expandedBounds = new Rect(bounds);
				// Grows the range by 100 px on every side, so a fling still starts when the page
				// is slightly past its limits.
				expandedBounds.inset(-100, -100);
				// canFling needs the page to have room to move in the fling direction; a fling
				// along one axis with no room is consumed without scrolling.
				if (pagingMode == 1) {
					boolean canFling;
					switch (flingDirection(velocityX, velocityY)) {
					case 0:
						canFling = bounds.contains(0, 0);
						break;
					case 1:
						canFling = bounds.left <= 0;
						break;
					case 2:
						canFling = bounds.right >= 0;
						break;
					case 3:
						canFling = bounds.top <= 0;
						break;
					case 4:
						canFling = bounds.bottom >= 0;
						break;
					default:
						throw new NoSuchElementException();
					}
					if (canFling) {
						if (expandedBounds.contains(0, 0)) {
							int minX = bounds.left;
							int maxX = bounds.right;
							int minY = bounds.top;
							int maxY = bounds.bottom;
							// The scroller starts at 0,0 and its position is the shift itself, so
							// the range keeps it within the page's allowed shifts.
							scroller.fling(0, 0, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY);
							post(this);
						}
					} else
						return true;
				} else {
					// Vertical-only fling at 1.2 times the speed, bounded by the height of all
					// pages plus gaps. Example: 3 pages 1000 px high with one child give minY
					// -2020 and maxY 2030.
					int minY = -((adapter.getCount() - 1) * v.getMeasuredHeight() + (adapter.getCount() - 1) * pageGap);
					int maxY = (adapter.getCount() - 1) * v.getMeasuredHeight() + (getChildCount() + 2) * pageGap;
					scroller.fling(0, 0, 0, (int) (velocityY * 1.2f), 0, 0, minY, maxY);
					post(this);
				}
			}
		}
		return true;
	}

	/**
	 * Returns 1 for left, 2 for right, 3 for up and 4 for down when one axis is more than twice
	 * the other, and 0 otherwise; a negative velocity means left or up.
	 */
	private static int flingDirection(float velocityX, float velocityY) {
		if (Math.abs(velocityX) > 2 * Math.abs(velocityY))
			return velocityX <= 0 ? 1 : 2;
		if (Math.abs(velocityY) > 2 * Math.abs(velocityX))
			return velocityY <= 0 ? 3 : 4;
		else
			return 0;
	}

	/**
	 * Animates scale to scaleTo around focus by queueing duration/10 linear steps 10 ms apart,
	 * with the last step flagged to finish. Example: 1 to 2 over 300 ms sends 30 steps of about
	 * 0.033, and the last, at 300 ms, carries 2. A duration under 10 ms applies scaleTo in one
	 * immediate message, and an equal scale does nothing.
	 */
	public void setScale(float scaleTo, Point focus, int duration) {
		int total = duration / 10;
		int i;
		if (scale != scaleTo) {
			animatingScale = true;
			// Goes through the scale-begin path with no detector, so offsets are zeroed, gestures
			// locked and the controller notified, unless the page is loading.
			onScaleBegin(null);
			if (focusPoint == null)
				focusPoint = new Point();
			focusPoint.x = focus.x;
			focusPoint.y = focus.y;
			if (total == 0) {
				Message scaleMsg = scaleHandler.obtainMessage(0);
				scaleMsg.arg1 = 1;
				scaleMsg.obj = scaleTo;
				scaleHandler.sendMessage(scaleMsg);
			} else {
				float scaleFrom = scale;
				float interval = (scaleTo - scaleFrom) / total;
				for (i = 1; i <= total; i++) {
					Message scaleMsg = scaleHandler.obtainMessage(0);
					scaleMsg.obj = scaleFrom + interval * i;
					if (i == total)
						scaleMsg.arg1 = 1;
					else
						scaleMsg.arg1 = 0;
					scaleHandler.sendMessageDelayed(scaleMsg, i * 10);
				}
			}
		}
	}

	public PdfViewController getController() {
		return controller;
	}

	public void setController(PdfViewController controller) {
		this.controller = controller;
	}

	public void setOnTouchMoveListener(OnMoveListener moveListener) {
		this.touchMoveListener = moveListener;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Notified when a pan or pinch changes the page position or scale.
	 */
	public interface OnMoveListener {
		public void onMove();
	}

}

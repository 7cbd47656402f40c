/*
 * Turns a downward drag at the top of the root view into a growing header. onInterceptTouchEvent
 * watches each gesture from its down event and claims it once it reads as a pull. onTouchEvent
 * then passes every move to pullEvent, which halves the distance and hands it to the subclass's
 * pullHeaderToZoom; on release it asks the subclass to shrink back, usually through a ZoomAnimator
 * posted on this view. The drag fields are shared by both touch methods and mean something only
 * within one gesture. The constructor calls createRootView and handleStyledAttributes before any
 * subclass field is set, so those overrides must not rely on subclass state, and fields they
 * assign must have no initializer, because an initializer would run afterwards and overwrite them.
 */
package com.dangdang.reader.view.pulltozoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dangdang.reader.R;

/**
 * A view (the root view: a list or a scroll view) with a header that grows when the user pulls
 * down at the top and shrinks back when the pull ends. The zoom view is the part that grows,
 * the header view lies over it, another header may follow below. The views come from the
 * layout's attributes (PullToZoomView) or from the setters.
 *
 * Subclasses make the root view (createRootView), grow the header by a pull (pullHeaderToZoom),
 * shrink it back (smoothScrollToTop) and tell whether the root view is at its top
 * (isReadyForPullStart).
 */
public abstract class PullToZoomBase extends LinearLayout {

	/**
	 * Divisor between finger travel and header growth: a 300 px pull grows the header by 150 px.
	 */
	private static final float FRICTION = 2.0f;

	/** The root view. */
	protected View rootView;
	/** The header view, over the zoom view. */
	protected View headerView;
	/** The zoom view. */
	protected View zoomView;
	/** The other header view, below the zoom view. */
	protected View otherHeaderView;

	/**
	 * Smallest travel, in pixels, that counts as a drag rather than a tap, taken from the
	 * platform's scaled touch slop.
	 */
	private int touchSlop;
	private boolean zoomEnabled = true;
	private boolean parallax = true;
	/**
	 * True from the first move handled as a pull until the release that shrinks the header; it
	 * decides whether the end callback fires.
	 */
	private boolean zooming = false;
	private boolean hideHeader = false;
	/**
	 * True once the current gesture is recognised as a pull; cleared on up and cancel, and on a
	 * down at the top.
	 */
	private boolean beingDragged = false;
	private float lastMotionY;
	private float lastMotionX;
	/**
	 * Y of the down event; every pull distance is measured from it, not from the previous move.
	 */
	private float initialMotionY;
	private OnPullZoomListener onPullZoomListener;

	public PullToZoomBase(Context context) {
		this(context, null);
	}

	public PullToZoomBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// createRootView runs inside this constructor, before the subclass constructor body, so
		// the subclass builds its root with none of its own fields set yet.
		rootView = createRootView(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
		int zoomViewResId = typedArray.getResourceId(R.styleable.PullToZoomView_pullToZoomZoomView, 0);
		// A resource id of 0 means the attribute is absent, so the view stays null and can be
		// given later through the setters.
		if (zoomViewResId > 0) {
			zoomView = inflater.inflate(zoomViewResId, null, false);
		}
		int headerViewResId = typedArray.getResourceId(R.styleable.PullToZoomView_pullToZoomHeaderView, 0);
		if (headerViewResId > 0) {
			headerView = inflater.inflate(headerViewResId, null, false);
		}
		parallax = typedArray.getBoolean(R.styleable.PullToZoomView_pullToZoomIsHeaderParallax, true);
		// Subclasses assemble the header here, after the zoom and header views are inflated; the
		// TypedArray is recycled right after, so it must not be kept.
		handleStyledAttributes(typedArray);
		typedArray.recycle();
		// The root view fills this layout and is its only child.
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * onPullZooming gets the same value passed to pullHeaderToZoom, which is never above 0 (for
	 * example -150 for a 300 px pull); onPullZoomEnd fires once, when the released header starts
	 * to shrink.
	 */
	public interface OnPullZoomListener {
		void onPullZooming(int zoomDistance);

		void onPullZoomEnd();
	}

	public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
		this.onPullZoomListener = onPullZoomListener;
	}

	public View getPullRootView() {
		return rootView;
	}

	public View getZoomView() {
		return zoomView;
	}

	public View getHeaderView() {
		return headerView;
	}

	public boolean isPullToZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
	}

	public boolean isParallax() {
		return parallax;
	}

	public void setParallax(boolean parallax) {
		this.parallax = parallax;
	}

	public boolean isZooming() {
		return zooming;
	}

	public boolean isHideHeader() {
		return hideHeader;
	}

	public void setHideHeader(boolean hideHeader) {
		this.hideHeader = hideHeader;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With zoom off or the header hidden, no event is taken, so the root view scrolls
		// normally.
		if (!isPullToZoomEnabled() || isHideHeader()) {
			return false;
		}
		int action = event.getAction();
		// Up and cancel end the gesture; they are never intercepted here, so the child still gets
		// its release.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			beingDragged = false;
			return false;
		}
		// Once a pull is recognised, every later event of the gesture is taken from the child and
		// goes to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && beingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPullStart()) {
				float y = event.getY();
				float x = event.getX();
				// lastMotionY changes only when a pull is recognised, so diff is the travel since
				// the down. Example: slop 8, down at y=100, move to y=110 with 3 px sideways: 10 >
				// 8 and 10 > 3, so the pull starts.
				float diff = y - lastMotionY;
				float oppositeDiff = x - lastMotionX;
				float absDiff = Math.abs(diff);
				// A pull is a move down, longer than the touch slop and more down than sideways.
				if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff) && diff >= 1f) {
					lastMotionY = y;
					lastMotionX = x;
					beingDragged = true;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Records the start of a possible pull only when the root view is at its top; nothing
			// is claimed yet, so the child still sees the down.
			if (isReadyForPullStart()) {
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				beingDragged = false;
			}
			break;
		default:
			break;
		}
		// Intercepts only after a move above has turned the gesture into a pull.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullToZoomEnabled() || isHideHeader()) {
			return false;
		}
		// A down that touches a screen edge is left to other handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Each move recomputes the zoom from the down position, so the header follows the
			// finger both ways and returns to its base height when dragged back above the start.
			if (beingDragged) {
				lastMotionY = event.getY();
				lastMotionX = event.getX();
				pullEvent();
				zooming = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Returning true for the down keeps the rest of the gesture coming here when no child
			// took it.
			if (isReadyForPullStart()) {
				lastMotionY = initialMotionY = event.getY();
				lastMotionX = event.getX();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release after a pull: shrink back first, then tell the listener, then clear zooming;
			// the release is consumed either way.
			if (beingDragged) {
				beingDragged = false;
				if (isZooming()) {
					smoothScrollToTop();
					if (onPullZoomListener != null) {
						onPullZoomListener.onPullZoomEnd();
					}
					zooming = false;
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The header grows by half the distance pulled (given as a value of at most 0).
	 */
	private void pullEvent() {
		// Example: down at y=100 and finger at y=400 give min(100 - 400, 0) = -300, and -300 / 2 =
		// -150, so the header grows by 150 px. A finger above its start gives 0.
		int newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		pullHeaderToZoom(newScrollValue);
		if (onPullZoomListener != null) {
			onPullZoomListener.onPullZooming(newScrollValue);
		}
	}

	/**
	 * Makes the root view.
	 */
	protected abstract View createRootView(Context context, AttributeSet attrs);

	/**
	 * Shrinks the header back to its height.
	 */
	protected abstract void smoothScrollToTop();

	/**
	 * Grows the header by the pull (its absolute value).
	 */
	protected abstract void pullHeaderToZoom(int newScrollValue);

	/**
	 * Whether the root view is at its top, so that a pull zooms.
	 */
	protected abstract boolean isReadyForPullStart();

	public abstract void setHeaderView(View headerView);

	public abstract void setHeaderOtherView(View otherHeaderView);

	public abstract void setZoomView(View zoomView);

	/**
	 * Builds the header of the root view from the views read (called once, from the constructor).
	 */
	public abstract void handleStyledAttributes(TypedArray typedArray);

	/** The header's height when not pulled, and the frame the pull grows. */
	protected int headerHeight;
	protected FrameLayout zoomContainer;
	/**
	 * Shared by all instances; it keeps no state.
	 */
	static final Interpolator zoomInterpolator = new ZoomInterpolator();

	/**
	 * Eases out: fast at first, slow at the end.
	 */
	private static final class ZoomInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			// Example: input 0 gives 0, input 0.5 gives 1 - 0.03125 = 0.96875, and input 1 gives
			// 1; inputs above 1 give results above 1.
			float t = input - 1.0F;
			return t * t * t * t * t + 1.0F;
		}
	}

	/**
	 * Shrinks the pulled frame back to the header's height.
	 */
	final class ZoomAnimator implements Runnable {
		private long duration;
		private float startScale;
		private long startTime;
		/**
		 * Starts finished, so a pull made before any release has nothing to abort.
		 */
		private boolean finished = true;

		/**
		 * Lets a new pull stop a running shrink; the next posted run returns at once.
		 */
		void abortAnimation() {
			finished = true;
		}

		boolean isFinished() {
			return finished;
		}

		@Override
		public void run() {
			// Each frame reposts itself; a finished flag, a missing zoom view or a frame no taller
			// than the header ends the loop.
			if (zoomView == null || finished || startScale <= 1.0F) {
				return;
			}
			// Time since the start as a share of duration; for example, 100 ms of 200 ms gives
			// 0.5.
			float fraction = (float) (SystemClock.uptimeMillis() - startTime) / (float) duration;
			// Example: startScale 1.5 at fraction 0.5 gives 1.5 - 0.96875 * 0.5 = 1.016, so the
			// frame of a 300 px header is set to 304 px.
			float scale = startScale - zoomInterpolator.getInterpolation(fraction) * (startScale - 1.0F);
			ViewGroup.LayoutParams params = zoomContainer.getLayoutParams();
			// Past the duration the interpolation exceeds 1, so scale drops to 1 or less and the
			// loop ends without another height change.
			if (scale > 1.0F) {
				params.height = (int) (scale * headerHeight);
				zoomContainer.setLayoutParams(params);
				post(this);
				return;
			}
			finished = true;
		}

		void startAnimation(long duration) {
			if (zoomView == null || headerHeight <= 0) {
				return;
			}
			startTime = SystemClock.uptimeMillis();
			this.duration = duration;
			// The frame's current bottom over its resting height: a frame ending at 450 px over a
			// 300 px header gives 1.5. A headerHeight of 0, as before the first layout, is turned
			// away above, so this never divides by 0.
			startScale = (float) zoomContainer.getBottom() / headerHeight;
			finished = false;
			// Runs on the UI thread through this view's message queue, one step per post.
			post(this);
		}
	}
}

/*
 * A vertical LinearLayout that holds a content view between a header LoadingLayout (pulled down)
 * and a footer LoadingLayout (pulled up), both kept out of sight by negative padding.
 * onInterceptTouchEvent decides when a vertical move at the content's edge becomes a pull.
 * onTouchEvent then scrolls the whole layout through pullEvent, moving mState between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing past the threshold sets REFRESHING, scrolls
 * the header or footer into view and calls OnRefreshListener. onRefreshComplete scrolls back to 0
 * through SmoothScrollRunnable on mHandler.
 */
package com.dangdang.zframework.view.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.dangdang.zframework.R;

/**
 * 可以下拉（头部）或上拉（尾部）刷新的视图：子类给出被包着的视图和它是否已到顶/到底
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 下拉刷新、上拉刷新、两者、都不可以 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	/**
	 * MODE_BOTH equals MODE_PULL_DOWN_TO_REFRESH | MODE_PULL_UP_TO_REFRESH, but modes are always
	 * compared with == here.
	 */
	public static final int MODE_BOTH = 0x3;
	public static final int MODE_NONE = 0x4;

	/**
	 * Values of mState. PULL_TO_REFRESH is also the resting state, and MANUAL_REFRESHING marks a
	 * refresh started by setRefreshing rather than by a release.
	 */
	static final int PULL_TO_REFRESH = 0x0;
	static final int RELEASE_TO_REFRESH = 0x1;
	static final int REFRESHING = 0x2;
	static final int MANUAL_REFRESHING = 0x3;

	/**
	 * Scroll distance is the finger distance divided by this, so a 120 px drag moves the layout 60
	 * px.
	 */
	static final float FRICTION = 2.0f;

	/** 刷新的回调 */
	public interface OnRefreshListener {
		void onPullDownRefresh();

		void onPullUpRefresh();
	}

	private int mTouchSlop;
	/**
	 * mInitialMotionY is where the pull began and mLastMotionY is the latest finger position;
	 * their difference drives pullEvent.
	 */
	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;

	private int mState = PULL_TO_REFRESH;
	private int mMode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * The direction being pulled or refreshed; it differs from mMode only when mMode is MODE_BOTH
	 * or MODE_NONE.
	 */
	private int mCurrentMode;
	private boolean mDisableScrollingWhileRefreshing = true;
	private boolean mIsPullToRefreshEnabled = true;

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Height of the header, or the larger of header and footer. It is both the hidden offset and
	 * the pull distance needed to reach RELEASE_TO_REFRESH.
	 */
	private int mHeaderHeight;

	/**
	 * Posts SmoothScrollRunnable frames on the thread that created this view.
	 */
	private final Handler mHandler = new Handler();
	protected OnRefreshListener onRefreshListener;
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	/** parent 是被包着的内容，放进可刷新的视图 */
	public PullToRefreshBase(Context context, int mode, ViewGroup parent) {
		// This constructor needs createRefreshableView to return a ViewGroup, because of the cast.
		this(context, mode);
		((ViewGroup) mRefreshableView).addView(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** 头部，子类可以换成自己的 */
	protected LoadingLayout getDownLoadingLayout(Context context) {
		return new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH,
				context.getString(R.string.pull_to_refresh_release_label),
				context.getString(R.string.pull_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
	}

	/** 尾部，子类可以换成自己的 */
	protected LoadingLayout getUpLoadingLayout(Context context) {
		return new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH,
				context.getString(R.string.pull_up_to_refresh_release_label),
				context.getString(R.string.pull_up_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isPullToRefreshEnabled() {
		return mIsPullToRefreshEnabled;
	}

	public final void setPullToRefreshEnabled(boolean enable) {
		mIsPullToRefreshEnabled = enable;
	}

	public final boolean isPullUpToRefreshEnabled() {
		return mMode == MODE_PULL_UP_TO_REFRESH || mMode == MODE_BOTH;
	}

	public final boolean isPullDownToRefreshEnabled() {
		return mMode == MODE_PULL_DOWN_TO_REFRESH || mMode == MODE_BOTH;
	}

	public final boolean isDisableScrollingWhileRefreshing() {
		return mDisableScrollingWhileRefreshing;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public final boolean isRefreshing() {
		return mState == REFRESHING || mState == MANUAL_REFRESHING;
	}

	public final int getMode() {
		return mMode;
	}

	public final int getCurrentMode() {
		return mCurrentMode;
	}

	/** 正在刷新的方向：MODE_PULL_DOWN_TO_REFRESH 或 MODE_PULL_UP_TO_REFRESH */
	public final void setCurrentMode(int currentMode) {
		mCurrentMode = currentMode;
	}

	/** 换成另一种刷新方式，头尾随之加上或去掉 */
	public void changeMode(int mode) {
		// A repeated mode is ignored, so the layouts are not removed and added again.
		if (mMode == mode) {
			return;
		}
		mMode = mode;
		// The header and footer objects are kept; addLoadingLayouts adds back only those the new
		// mode needs and sets the padding again.
		if (mHeaderLayout != null && mHeaderLayout.getParent() == this) {
			removeView(mHeaderLayout);
		}
		if (mFooterLayout != null && mFooterLayout.getParent() == this) {
			removeView(mFooterLayout);
		}
		addLoadingLayouts(getContext());
	}

	/** 刷新完成，头尾收回 */
	public void onRefreshComplete() {
		// Does nothing when no pull or refresh is in progress.
		if (mState != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setPullLabel(String pullLabel) {
		if (mHeaderLayout != null) {
			mHeaderLayout.setPullLabel(pullLabel);
		}
		if (mFooterLayout != null) {
			mFooterLayout.setPullLabel(pullLabel);
		}
	}

	public void setRefreshingLabel(String refreshingLabel) {
		if (mHeaderLayout != null) {
			mHeaderLayout.setRefreshingLabel(refreshingLabel);
		}
		if (mFooterLayout != null) {
			mFooterLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	public void setReleaseLabel(String releaseLabel) {
		if (mHeaderLayout != null) {
			mHeaderLayout.setReleaseLabel(releaseLabel);
		}
		if (mFooterLayout != null) {
			mFooterLayout.setReleaseLabel(releaseLabel);
		}
	}

	/** 不经拉动直接显示头部的刷新状态（不回调） */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		// Ignored while a refresh is already running.
		if (!isRefreshing()) {
			setRefreshingInternal(doScroll);
			// Set after setRefreshingInternal, which sets REFRESHING, so a manual refresh ends as
			// MANUAL_REFRESHING; no listener is called.
			mState = MANUAL_REFRESHING;
		}
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		// Long-click is applied to the content view, not to this wrapper.
		getRefreshableView().setLongClickable(longClickable);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mIsPullToRefreshEnabled) {
			return false;
		}
		// While refreshing, all touches are consumed so the content cannot scroll, unless
		// setDisableScrollingWhileRefreshing(false) was called.
		if (isRefreshing() && mDisableScrollingWhileRefreshing) {
			return true;
		}
		// A down touch flagged as starting at a screen edge is not handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// mIsBeingDragged is set in onInterceptTouchEvent; each move records the finger
			// position and lets pullEvent move the view.
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Returning true when ready keeps the rest of the gesture coming to this view.
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A release starts a refresh only when the pull passed the threshold and a
				// listener exists, and the callback matches mCurrentMode; otherwise the layout
				// scrolls back to 0.
				if (mState == RELEASE_TO_REFRESH && null != onRefreshListener) {
					setRefreshingInternal(true);
					if (mCurrentMode == MODE_PULL_DOWN_TO_REFRESH) {
						onRefreshListener.onPullDownRefresh();
					} else {
						onRefreshListener.onPullUpRefresh();
					}
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mIsPullToRefreshEnabled) {
			return false;
		}
		if (isRefreshing() && mDisableScrollingWhileRefreshing) {
			return true;
		}
		final int action = event.getAction();
		// The end of a gesture clears the drag flag and leaves these events to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has begun, every later event is taken from the child.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull()) {
				final float y = event.getY();
				final float dy = y - mLastMotionY;
				final float yDiff = Math.abs(dy);
				final float xDiff = Math.abs(event.getX() - mLastMotionX);
				// The move must exceed the system touch slop and be more vertical than horizontal;
				// for example, with slop 16, a dy of 20 and dx of 5 qualifies.
				if (yDiff > mTouchSlop && yDiff > xDiff) {
					// A downward move (positive dy) at the top starts a pull-down, and an upward
					// one at the bottom starts a pull-up. mLastMotionY moves to this point, but
					// mInitialMotionY stays at the down position, so the slop distance counts
					// toward the pull.
					if (isPullDownToRefreshEnabled() && dy >= 0.0001f && isReadyForPullDown()) {
						mLastMotionY = y;
						mIsBeingDragged = true;
						// With a single direction, mCurrentMode was already set by
						// addLoadingLayouts; only MODE_BOTH picks it per gesture.
						if (mMode == MODE_BOTH) {
							mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
						}
					} else if (isPullUpToRefreshEnabled() && dy <= -0.0001f && isReadyForPullUp()) {
						mLastMotionY = y;
						mIsBeingDragged = true;
						if (mMode == MODE_BOTH) {
							mCurrentMode = MODE_PULL_UP_TO_REFRESH;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
			break;
		}
		// Returning true here sends the rest of the gesture to onTouchEvent.
		return mIsBeingDragged;
	}

	protected void addRefreshableView(Context context, T refreshableView) {
		// Default placement uses height 0 and weight 1 to fill the space between header and
		// footer; PullToRefreshAdapterViewBase overrides this with a holder.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected final int getHeaderHeight() {
		return mHeaderHeight;
	}

	protected final void resetHeader() {
		mState = PULL_TO_REFRESH;
		// State and labels are reset before scrolling back, so a new pull starts from
		// PULL_TO_REFRESH.
		mIsBeingDragged = false;
		if (mHeaderLayout != null) {
			mHeaderLayout.reset();
		}
		if (mFooterLayout != null) {
			mFooterLayout.reset();
		}
		smoothScrollTo(0);
	}

	protected void setRefreshingInternal(boolean doScroll) {
		mState = REFRESHING;
		// Only the layout for the current direction shows its refreshing state.
		if (mHeaderLayout != null && mCurrentMode == MODE_PULL_DOWN_TO_REFRESH) {
			mHeaderLayout.refreshing();
		}
		if (mFooterLayout != null && mCurrentMode == MODE_PULL_UP_TO_REFRESH) {
			mFooterLayout.refreshing();
		}
		if (doScroll) {
			// A negative scroll shows the header above the content and a positive one shows the
			// footer below it; with height 60, a pull-down scrolls to -60.
			smoothScrollTo(mCurrentMode == MODE_PULL_DOWN_TO_REFRESH ? -mHeaderHeight : mHeaderHeight);
		}
	}

	protected final void smoothScrollTo(int y) {
		// Any running animation is stopped first, so two runnables do not move the view at once.
		if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
		}
		// No animation is started when the view is already at the target.
		if (getScrollY() != y) {
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(mHandler, getScrollY(), y);
			mHandler.post(mCurrentSmoothScrollRunnable);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Order matters: the content view is added first, so the header can then be inserted at
		// index 0 above it and the footer appended below.
		mRefreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, mRefreshableView);
		addLoadingLayouts(context);
	}

	private void addLoadingLayouts(Context context) {
		// Defaults to pull-down for every mode except pull-up only, including MODE_BOTH and
		// MODE_NONE.
		mCurrentMode = (mMode != MODE_PULL_UP_TO_REFRESH) ? MODE_PULL_DOWN_TO_REFRESH : MODE_PULL_UP_TO_REFRESH;
		if (mMode == MODE_PULL_DOWN_TO_REFRESH || mMode == MODE_BOTH) {
			// Layouts are created once and reused when changeMode adds them again.
			if (mHeaderLayout == null) {
				mHeaderLayout = getDownLoadingLayout(context);
			}
			addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Measured right away because no layout pass has run yet, and the height is needed for
			// the padding.
			measureView(mHeaderLayout);
			mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		}
		if (mMode == MODE_PULL_UP_TO_REFRESH || mMode == MODE_BOTH) {
			if (mFooterLayout == null) {
				mFooterLayout = getUpLoadingLayout(context);
			}
			addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			measureView(mFooterLayout);
			// Both directions share one threshold: the larger of the header and footer heights.
			mHeaderHeight = Math.max(mHeaderHeight, mFooterLayout.getMeasuredHeight());
		}
		// 头尾藏在可见区域外
		switch (mMode) {
		case MODE_BOTH:
			// Negative padding pushes the layouts out of view: with height 60, a top padding of
			// -60 hides the header above the visible area.
			setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
			break;
		case MODE_PULL_UP_TO_REFRESH:
			setPadding(0, 0, 0, -mHeaderHeight);
			break;
		case MODE_PULL_DOWN_TO_REFRESH:
			setPadding(0, -mHeaderHeight, 0, 0);
			break;
		default:
			setPadding(0, 0, 0, 0);
			break;
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero UNSPECIFIED parent spec leaves the width unconstrained; only the measured height
		// is used.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed height is measured exactly; otherwise the child takes as much height as its
		// content needs.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 按拉动的距离移动视图，越过头部高度时变为松开刷新 */
	private boolean pullEvent() {
		final int newHeight;
		final int oldHeight = getScrollY();
		switch (mCurrentMode) {
		case MODE_PULL_UP_TO_REFRESH:
			// Pull-up: a finger moving from 500 to 380 gives 120 / 2 = 60, scrolling down to show
			// the footer; moving back past the start clamps to 0.
			newHeight = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			break;
		case MODE_PULL_DOWN_TO_REFRESH:
		default:
			// Pull-down: a finger moving from 200 to 320 gives -120 / 2 = -60, scrolling up to
			// show the header; upward moves clamp to 0.
			newHeight = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			break;
		}
		scrollTo(0, newHeight);
		if (newHeight != 0) {
			LoadingLayout layout = mCurrentMode == MODE_PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
			if (layout != null) {
				// With mHeaderHeight 50, a scroll of -60 crosses the threshold and switches to
				// RELEASE_TO_REFRESH; dropping back to 50 or less returns to PULL_TO_REFRESH.
				// Labels change only at these crossings.
				if (mState == PULL_TO_REFRESH && mHeaderHeight < Math.abs(newHeight)) {
					mState = RELEASE_TO_REFRESH;
					layout.releaseToRefresh();
					return true;
				} else if (mState == RELEASE_TO_REFRESH && mHeaderHeight >= Math.abs(newHeight)) {
					mState = PULL_TO_REFRESH;
					layout.pullToRefresh();
					return true;
				}
			}
		}
		// True when the view moved.
		return oldHeight != newHeight;
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case MODE_PULL_DOWN_TO_REFRESH:
			return isReadyForPullDown();
		case MODE_PULL_UP_TO_REFRESH:
			return isReadyForPullUp();
		case MODE_BOTH:
			// With both modes, being at either edge is enough; the direction is chosen in
			// onInterceptTouchEvent.
			return isReadyForPullUp() || isReadyForPullDown();
		default:
			return false;
		}
	}

	final class SmoothScrollRunnable implements Runnable {

		/**
		 * Each scroll back or reveal takes 190 ms.
		 */
		static final int ANIMATION_DURATION_MS = 190;
		/**
		 * Delay between frames: 1000 / 60 in integer division is 16 ms.
		 */
		static final int ANIMATION_FPS = 1000 / 60;

		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollToY;
		private final int mScrollFromY;
		private final Handler mScrollHandler;
		private boolean mContinueRunning = true;
		private long mStartTime = -1;
		private int mCurrentY = -1;

		SmoothScrollRunnable(Handler handler, int fromY, int toY) {
			mScrollHandler = handler;
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			// The first run only records the start time; movement begins on the next frame.
			if (mStartTime == -1) {
				mStartTime = System.currentTimeMillis();
			} else {
				// Elapsed time is scaled to 0..1000. After 95 ms, 95000 / 190 = 500, and the
				// decelerate curve 1 - (1 - 0.5)^2 gives 0.75. Going from -60 to 0, the view is
				// then at -60 + 45 = -15.
				long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / ANIMATION_DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 1000f));
				mCurrentY = mScrollFromY - deltaY;
				scrollTo(0, mCurrentY);
			}
			// Reposts until the target is reached, which happens once time reaches 1000 and the
			// curve gives 1, or until stop is called.
			if (mContinueRunning && mScrollToY != mCurrentY) {
				mScrollHandler.postDelayed(this, ANIMATION_FPS);
			}
		}

		void stop() {
			// Clears the flag and removes pending posts, so a frame already running does not
			// repost.
			mContinueRunning = false;
			mScrollHandler.removeCallbacks(this);
		}
	}
}

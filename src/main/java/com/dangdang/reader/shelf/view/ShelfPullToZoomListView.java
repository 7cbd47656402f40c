/*
 * A list view whose first header can be pulled down to stretch. It springs back afterwards and
 * shifts with parallax while scrolling. The zoom view and header view are stacked in
 * zoomContainer, which sits at the top of headerContainer, with the extra header view below it.
 * headerContainer is added as the list's header. The pull handling, the ZoomAnimator and the
 * scroll callback all resize or scroll zoomContainer against headerHeight, the header's resting
 * height. Scroll events are forwarded to an optional ShelfScrollListener before the parallax step
 * runs.
 */
package com.dangdang.reader.shelf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dangdang.reader.view.ShelfListView;
import com.dangdang.reader.view.pulltozoom.PullToZoomBase;
import com.dangdang.reader.view.pulltozoom.PullToZoomListView;

public class ShelfPullToZoomListView extends PullToZoomBase implements AbsListView.OnScrollListener {
	private static final String tag = PullToZoomListView.class.getSimpleName();
	private static final Interpolator zoomInterpolator = new EaseOutQuartInterpolator();
	/**
	 * Resting height of zoomContainer in pixels. It is the base for pull heights, parallax and the
	 * scale animation.
	 */
	private int headerHeight;
	private LinearLayout headerContainer;
	private FrameLayout zoomContainer;
	/**
	 * Shared by smoothScrollToTop, which starts it, and pullHeaderToZoom, which aborts it.
	 */
	private ZoomAnimator animator;
	private ShelfScrollListener scrollListener;

	public ShelfPullToZoomListView(Context context) {
		this(context, null);
	}

	public ShelfPullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast holds while rootView is the ShelfListView built in createRootView.
		ShelfListView listView = (ShelfListView) this.rootView;
		listView.setOnScrollListener(this);

		this.animator = new ZoomAnimator();
	}
	
	@Override
	protected final View createRootView(Context context, AttributeSet attrs) {
        ShelfListView listView = new ShelfListView(context);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setOnScrollListener(this);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return listView;
    }

	@Override
	public void setHideHeader(boolean hideHeader) {
		// An unchanged value returns early, so the header is never removed or re-added twice.
		if (hideHeader == isHideHeader()) {
			return ;
		} else {
			super.setHideHeader(hideHeader);
		}

		if (hideHeader) {
			// headerContainer is null until handleStyledAttributes runs, so there is nothing to
			// remove before then.
			if (headerContainer != null) {
				((ShelfListView) rootView).removeHeaderView(this.headerContainer);
			}
		} else {
			refreshHeader();
		}
	}

	@Override
	public void setHeaderView(View header) {
		if (header != null) {
			headerView = header;
			refreshHeader();
		}
	}

	@Override
	public void setHeaderOtherView(View otherHeader) {
		if (otherHeader != null) {
			otherHeaderView = otherHeader;
			refreshHeader();
		}
	}

	@Override
	public void setZoomView(View zoomView) {
		if (zoomView != null) {
			this.zoomView = zoomView;
			refreshHeader();
		}
	}

	// Rebuilds the list header from the zoom, header and extra views.
	private void refreshHeader() {
		// Before both containers exist, setters only store the view. handleStyledAttributes later
		// places it.
		if (zoomContainer != null && headerContainer != null) {
			((ShelfListView) rootView).removeHeaderView(headerContainer);
			zoomContainer.removeAllViews();
			headerContainer.removeAllViews();
			headerContainer.addView(zoomContainer);
			if (zoomView != null) {
				zoomContainer.addView(zoomView);
			}
			if (headerView != null) {
				zoomContainer.addView(headerView);
			}
			if (otherHeaderView != null) {
				headerContainer.addView(otherHeaderView);
			}
			// getHeight returns 0 before the first layout. In that case onLayout fills
			// headerHeight in later.
			this.headerHeight = zoomContainer.getHeight();
			if (!isHideHeader()) {
				((ShelfListView) rootView).addHeaderView(headerContainer);
			}
		}
	}

	public void setAdapter(ListAdapter adapter) {
		((ShelfListView) rootView).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		((ShelfListView) rootView).setOnItemClickListener(listener);
	}

	@Override
	protected final void smoothScrollToTop() {
		// The springback lasts 200 ms.
		animator.startAnimation(200L);
	}

	@Override
	protected final void pullHeaderToZoom(int newScrollValue) {
		// A running springback is stopped so it does not fight the user's drag over the container
		// height.
		if (this.animator != null && !this.animator.isFinished()) {
			this.animator.abortAnimation();
		}
		ViewGroup.LayoutParams layoutParams = zoomContainer.getLayoutParams();
		// Pull distance is added to the resting height: a scroll value of -80 with a 300 px header
		// gives 380 px.
		layoutParams.height = (Math.abs(newScrollValue) + this.headerHeight);
		zoomContainer.setLayoutParams(layoutParams);
	}

	// Whether the list is scrolled to its top, so pulling may zoom the header.
	@Override
	protected final boolean isReadyForPullStart() {
		Adapter adapter = ((ShelfListView) rootView).getAdapter();
		// A missing or empty adapter counts as being at the top, so pulling is always allowed.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Positions 0 and 1 are accepted. Pulling starts only when the first child's top has not
		// moved above the list's own top.
		if (((ShelfListView) rootView).getFirstVisiblePosition() <= 1) {
			View firstVisibleChild = ((ShelfListView) rootView).getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= ((ShelfListView) rootView).getTop();
			}
		}
		return false;
	}

	@Override
	public void handleStyledAttributes(TypedArray typedArray) {
		// Builds both containers and adds headerContainer to the list. The later setters rely on
		// these containers through refreshHeader.
		this.headerContainer = new LinearLayout(getContext());
		this.headerContainer.setOrientation(LinearLayout.VERTICAL);
		this.zoomContainer = new FrameLayout(getContext());

		if (this.zoomView != null) {
			this.zoomContainer.addView(this.zoomView);
		}
		if (this.headerView != null) {
			this.zoomContainer.addView(this.headerView);
		}
		this.headerContainer.addView(this.zoomContainer);

		if (this.otherHeaderView != null) {
			this.headerContainer.addView(this.otherHeaderView);
		}
		((ShelfListView) this.rootView).addHeaderView(this.headerContainer);
	}

	public void setHeaderViewSize(int width, int height) {
		if (this.zoomContainer != null) {
			ViewGroup.LayoutParams layoutParams = this.zoomContainer.getLayoutParams();
			if (layoutParams == null) {
				// When no layout params exist yet, list-level params are created with the given
				// size.
				layoutParams = new AbsListView.LayoutParams(width, height);
			}
			layoutParams.width = width;
			layoutParams.height = height;
			this.zoomContainer.setLayoutParams(layoutParams);
			// Keeps the animation and parallax base equal to the size just set.
			this.headerHeight = height;
		}
	}

	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		if (this.zoomContainer != null) {
			this.zoomContainer.setLayoutParams(layoutParams);
			this.headerHeight = layoutParams.height;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only a zero height is filled from the measured container, so sizes set explicitly win.
		if ((this.headerHeight == 0) && (this.zoomContainer != null)) {
			this.headerHeight = this.zoomContainer.getHeight();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
        if (this.zoomView == null || isHideHeader() || !isPullToZoomEnabled())
        	return;
		// The part of the header scrolled off the top: with a 300 px header and a zoomContainer
		// bottom of 200, 100 px are hidden.
		float hiddenHeight = this.headerHeight - this.zoomContainer.getBottom();
        if (!isParallax())
        	return;
		if ((hiddenHeight > 0.0F) && (hiddenHeight < this.headerHeight)) {
			// The content moves at 0.65 of the hidden amount: 100 hidden px gives scrollTo(0,
			// -65), so it lags behind the list.
			int offset = (int) (0.65D * hiddenHeight);
			this.zoomContainer.scrollTo(0, -offset);
		} else {
			// Once the header is fully shown or fully hidden, the scroll offset is reset only if
			// it is not already zero.
			if (this.zoomContainer.getScrollY() == 0)
				return;
			this.zoomContainer.scrollTo(0, 0);
		}
	}

	// Animates the zoomed header back to its normal height.
	final class ZoomAnimator implements Runnable {
		protected long duration;
		/**
		 * Header height as a multiple of headerHeight when the animation started.
		 */
		protected float startScale;
		protected long startTime;
		protected boolean finished = true;

		public final void abortAnimation() {
			this.finished = true;
		}

		public final boolean isFinished() {
			return this.finished;
		}

		@Override
		public final void run() {
			// A header not stretched beyond its resting height (scale at most 1) leaves nothing to
			// animate.
			if ((zoomView == null) || (this.finished) || ((double) this.startScale <= 1.0D))
				return;
			float elapsed = (float) SystemClock.uptimeMillis() - this.startTime;
			float progress = elapsed / (float) this.duration;
			// The scale goes from startScale down toward 1 along the curve: startScale 1.5 at
			// progress 0.5 gives 1.5 - 0.96875 * 0.5 ≈ 1.016, so a 300 px header becomes 304 px.
			float scale = this.startScale - ShelfPullToZoomListView.zoomInterpolator.getInterpolation(progress) * (this.startScale - 1.0F);
			ViewGroup.LayoutParams layoutParams = zoomContainer.getLayoutParams();
			if (scale > 1.0F) {
				layoutParams.height = ((int) (scale * headerHeight));
				zoomContainer.setLayoutParams(layoutParams);
				// Re-posts itself so each frame runs one more step. Once progress reaches 1 the
				// scale is no longer above 1 and the loop ends.
				post(this);
				return;
			}
			this.finished = true;
		}

		public final void startAnimation(long duration) {
			if (zoomView == null)
				return;
			this.startTime = SystemClock.uptimeMillis();
			this.duration = duration;
			// The stretch is measured from the container's current bottom: a bottom of 450 over a
			// 300 px header gives 1.5.
			this.startScale = ((float) zoomContainer.getBottom() / headerHeight);
			this.finished = false;
			post(this);
		}
	}
	
	public void setOnListViewScrollListener(ShelfScrollListener scrollListener){
		this.scrollListener = scrollListener;
	}
	
	/**
	 * Lets callers receive the list's scroll events, which this view otherwise takes for itself.
	 */
	public interface ShelfScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
		
		public void onScrollStateChanged(AbsListView view, int scrollState);
	}

}

/*
 * Puts the zoom frame and the other header into one vertical container that is the list's first
 * header, and resizes the frame as the base class reports pulls. handleStyledAttributes builds the
 * container during the base constructor. The setters and setHideHeader later rebuild it through
 * refreshHeader, which reads headerHeight back from the frame. A ZoomAnimator shrinks the frame
 * after release, and the list's scroll callback shifts the frame's content for parallax.
 */
package com.dangdang.reader.view.pulltozoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dangdang.reader.view.MoreJazzyListView;

/**
 * A MoreJazzyListView whose first header is the zoom frame (the zoom view with the header view over
 * it), followed by the other header view. Pulling at the top grows the frame; it shrinks back
 * when the pull ends. With parallax, the frame's content moves up slower than the list.
 */
public class PullToZoomListView extends PullToZoomBase implements AbsListView.OnScrollListener {

	private LinearLayout headerContainer;
	/**
	 * Assigned in the constructor body after the base constructor has run, so it is null during
	 * construction; pullHeaderToZoom checks for that.
	 */
	private ZoomAnimator animator;

	public PullToZoomListView(Context context) {
		this(context, null);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((MoreJazzyListView) rootView).setOnScrollListener(this);
		animator = new ZoomAnimator();
	}

	@Override
	protected View createRootView(Context context, AttributeSet attrs) {
		MoreJazzyListView listView = new MoreJazzyListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	private MoreJazzyListView getListView() {
		return (MoreJazzyListView) rootView;
	}

	@Override
	public void setHideHeader(boolean hideHeader) {
		// An unchanged value does nothing, so repeated calls never remove or add the header twice.
		if (hideHeader == isHideHeader()) {
			return;
		}
		// Set before refreshHeader, which adds the header back only when isHideHeader is false.
		super.setHideHeader(hideHeader);
		if (hideHeader) {
			if (headerContainer != null) {
				getListView().removeHeaderView(headerContainer);
			}
		} else {
			refreshHeader();
		}
	}

	@Override
	public void setHeaderView(View headerView) {
		if (headerView != null) {
			this.headerView = headerView;
			refreshHeader();
		}
	}

	@Override
	public void setHeaderOtherView(View otherHeaderView) {
		if (otherHeaderView != null) {
			this.otherHeaderView = otherHeaderView;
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

	/**
	 * Rebuilds the list's header from the zoom, header and other views.
	 */
	private void refreshHeader() {
		// Until handleStyledAttributes has built the containers there is nothing to rebuild.
		if (zoomContainer == null || headerContainer == null) {
			return;
		}
		// The container leaves the list and every view leaves its parent first, because a view
		// already in a parent cannot be added again.
		getListView().removeHeaderView(headerContainer);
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
		// The frame's current height becomes the resting height; before the first layout it is 0,
		// and onLayout fills it in later.
		headerHeight = zoomContainer.getHeight();
		if (!isHideHeader()) {
			getListView().addHeaderView(headerContainer);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getListView().setOnItemClickListener(listener);
	}

	@Override
	protected void smoothScrollToTop() {
		// A 200 ms shrink from the frame's current height back to headerHeight.
		animator.startAnimation(200L);
	}

	@Override
	protected void pullHeaderToZoom(int newScrollValue) {
		// A new pull stops a shrink that is still running, so the two do not fight over the
		// height.
		if (animator != null && !animator.isFinished()) {
			animator.abortAnimation();
		}
		ViewGroup.LayoutParams params = zoomContainer.getLayoutParams();
		// Example: a value of -150 with a 300 px header makes the frame 450 px.
		params.height = Math.abs(newScrollValue) + headerHeight;
		zoomContainer.setLayoutParams(params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter adapter = getListView().getAdapter();
		// A missing or empty adapter counts as being at the top.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Position 0 is the header container; up to position 1, the first child's top reaching the
		// list's top decides whether the list is at its top.
		if (getListView().getFirstVisiblePosition() <= 1) {
			View firstVisibleChild = getListView().getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= getListView().getTop();
			}
		}
		return false;
	}

	@Override
	public void handleStyledAttributes(TypedArray typedArray) {
		headerContainer = new LinearLayout(getContext());
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		zoomContainer = new FrameLayout(getContext());
		if (zoomView != null) {
			zoomContainer.addView(zoomView);
		}
		if (headerView != null) {
			zoomContainer.addView(headerView);
		}
		headerContainer.addView(zoomContainer);
		if (otherHeaderView != null) {
			headerContainer.addView(otherHeaderView);
		}
		// Runs from the base constructor, so the header is in the list before any adapter is set.
		getListView().addHeaderView(headerContainer);
	}

	/**
	 * Sets the size of the zoom frame (its height is the header's height when not pulled).
	 */
	public void setHeaderViewSize(int width, int height) {
		if (zoomContainer != null) {
			ViewGroup.LayoutParams params = zoomContainer.getLayoutParams();
			if (params == null) {
				params = new LinearLayout.LayoutParams(width, height);
			}
			params.width = width;
			params.height = height;
			zoomContainer.setLayoutParams(params);
			// Later pulls and the shrink scale from this height.
			headerHeight = height;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Fills in only an unknown height, so a size set by setHeaderViewSize or by an earlier
		// layout stays.
		if (headerHeight == 0 && zoomContainer != null) {
			headerHeight = zoomContainer.getHeight();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (zoomView == null || isHideHeader() || !isPullToZoomEnabled() || !isParallax()) {
			return;
		}
		// How much of the frame's resting height has scrolled above the list; a 300 px header
		// whose frame ends at 100 px gives 200.
		float hidden = headerHeight - zoomContainer.getBottom();
		// Example: 200 hidden gives scrollTo(0, -130), so content that moved up 200 px with the
		// list looks moved by only 70 px.
		if (hidden > 0.0F && hidden < headerHeight) {
			// The frame's content moves back by 65% of its hidden part.
			zoomContainer.scrollTo(0, -(int) (0.65D * hidden));
		} else if (zoomContainer.getScrollY() != 0) {
			// Fully shown, pulled or fully hidden: the content goes back to its place, but only
			// when it was shifted.
			zoomContainer.scrollTo(0, 0);
		}
	}
}

/*
 * Builds a vertical container inside its own ScrollView holding the zoom frame, the other header
 * and the content view, in that order. handleStyledAttributes builds it during the base
 * constructor, and the setters rebuild it. Pulls from the base class set the frame's height, and a
 * ZoomAnimator brings it back on release. The inner scroll view reports each vertical scroll to
 * onPageScrolled, which drives the parallax.
 */
package com.dangdang.reader.view.pulltozoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dangdang.reader.R;

/**
 * A ScrollView whose content starts with the zoom frame (the zoom view with the header view over
 * it), then the other header view and the content view (the layout's pullToZoomContentView).
 * Pulling at the top grows the frame; it shrinks back when the pull ends. With parallax, the
 * frame's content moves up slower than the page.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase {

	private LinearLayout rootContainer;
	private View contentView;
	/**
	 * Null until this constructor's body runs, after the base constructor; pullHeaderToZoom checks
	 * for that.
	 */
	private ZoomAnimator animator;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		animator = new ZoomAnimator();
	}

	@Override
	protected View createRootView(Context context, AttributeSet attrs) {
		return new InternalScrollView(context);
	}

	@Override
	public void setHideHeader(boolean hideHeader) {
		// With an unchanged value, or before the frame exists, only the flag is stored.
		if (hideHeader == isHideHeader() || zoomContainer == null) {
			super.setHideHeader(hideHeader);
			return;
		}
		super.setHideHeader(hideHeader);
		// GONE takes the frame out of the layout, so the other header and the content move up.
		zoomContainer.setVisibility(hideHeader ? View.GONE : View.VISIBLE);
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
	 * Rebuilds the page: the zoom frame, the other header, the content.
	 */
	private void refreshHeader() {
		if (zoomContainer == null || rootContainer == null) {
			return;
		}
		// Views leave their old parents before being added again, because a view in one parent
		// cannot be added to another.
		zoomContainer.removeAllViews();
		rootContainer.removeAllViews();
		if (zoomView != null) {
			zoomContainer.addView(zoomView);
		}
		if (headerView != null) {
			zoomContainer.addView(headerView);
		}
		rootContainer.addView(zoomContainer);
		if (otherHeaderView != null) {
			rootContainer.addView(otherHeaderView);
		}
		if (contentView != null) {
			rootContainer.addView(contentView);
		}
	}

	@Override
	protected void smoothScrollToTop() {
		animator.startAnimation(200L);
	}

	@Override
	protected void pullHeaderToZoom(int newScrollValue) {
		if (animator != null && !animator.isFinished()) {
			animator.abortAnimation();
		}
		ViewGroup.LayoutParams params = zoomContainer.getLayoutParams();
		// Example: a value of -150 over a 300 px header makes the frame 450 px.
		params.height = Math.abs(newScrollValue) + headerHeight;
		zoomContainer.setLayoutParams(params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Ready only at scroll 0; on a scrolled page the gesture stays with the scroll view.
		return rootView.getScrollY() == 0;
	}

	@Override
	public void handleStyledAttributes(TypedArray typedArray) {
		rootContainer = new LinearLayout(getContext());
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		zoomContainer = new FrameLayout(getContext());
		// Read here while the TypedArray is still open; 0 means there is no content view.
		int contentViewResId = typedArray.getResourceId(R.styleable.PullToZoomView_pullToZoomContentView, 0);
		if (contentViewResId > 0) {
			contentView = LayoutInflater.from(getContext()).inflate(contentViewResId, null, false);
		}
		// Runs from the base constructor, so refreshHeader finds both containers; the built
		// container then becomes the scroll view's only child.
		refreshHeader();
		((ScrollView) rootView).addView(rootContainer);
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
		// Fills in the resting height after layout without overwriting one already set.
		if (headerHeight == 0 && zoomContainer != null) {
			headerHeight = zoomContainer.getHeight();
		}
	}

	/**
	 * With parallax, the frame's content moves back by 65% of the frame's hidden part.
	 */
	void onPageScrolled(int scrollY) {
		if (zoomView == null || isHideHeader() || !isPullToZoomEnabled() || !isParallax()) {
			return;
		}
		// Example: a 300 px header scrolled by 200 shifts the frame's content by -130, so it seems
		// to move only 70 px; at 0 or past the header the content goes back once.
		if (scrollY > 0 && scrollY < headerHeight) {
			zoomContainer.scrollTo(0, -(int) (0.65D * scrollY));
		} else if (zoomContainer.getScrollY() != 0) {
			zoomContainer.scrollTo(0, 0);
		}
	}

	private final class InternalScrollView extends ScrollView {
		InternalScrollView(Context context) {
			super(context);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			// t is the page's new vertical scroll.
			onPageScrolled(t);
		}
	}
}

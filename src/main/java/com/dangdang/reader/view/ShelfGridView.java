/*
 * Book grid that records two things for its adapter and its callers: whether it is in a measure
 * pass, and whether scrolling has stopped. The measure flag is set in onMeasure and cleared in
 * onLayout. The idle flag comes from an inner scroll listener, which the grid installs in place of
 * the caller's listener and which passes every event on to it.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The grid of books on the shelf screens. While it only measures (isOnMeasure), its adapter can hand
 * out light views.
 */
public class ShelfGridView extends GridView {

	private boolean onMeasure;
	/**
	 * Starts true so the first screen counts as idle before any scroll event; setIdle can also set
	 * it directly.
	 */
	private boolean idle = true;
	private AbsListView.OnScrollListener scrollListener;

	public ShelfGridView(Context context) {
		super(context);
	}

	public ShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A scroll listener set on the grid is told of the scrolls after the grid has noted whether
	 * scrolling stopped.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
		// The caller's listener is wrapped, so idle is updated before the caller sees the event.
		// Passing null removes the wrapper, and idle then stops following scroll state.
		super.setOnScrollListener(l == null ? null : new IdleScrollListener());
	}

	public boolean isSetScrollListener() {
		return scrollListener != null;
	}

	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	/**
	 * Whether scrolling has stopped (covers may then load).
	 */
	public boolean isIdle() {
		return idle;
	}

	private final class IdleScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any state other than SCROLL_STATE_IDLE (touch scroll or fling) counts as not idle.
			idle = scrollState == SCROLL_STATE_IDLE;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	public boolean isOnMeasure() {
		return onMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stays true from measure until the following layout, so a measure without a layout leaves
		// it true.
		onMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		onMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}

/*
 * Extends the pull-to-zoom shelf list. A float view is shown once an anchor view scrolls up to the
 * list's top and hidden again when it comes back down. On every scroll callback, while isShow is
 * set, it compares window and screen positions to toggle visibility. The view also reports raw
 * scroll changes to a ScrollChangedListener and accumulates drag distance to leave mostly
 * horizontal gestures to its children. It turns off vertical overscroll.
 */
package com.dangdang.reader.shelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class ShelfPullToZoomObservableListView extends ShelfPullToZoomListView {

	private ScrollChangedListener scrollChangedListener = null;
	private View anchorView;
	private View floatView;
	/**
	 * Last touch point and the absolute distance dragged on each axis since ACTION_DOWN.
	 */
	private float lastX;
	private float lastY;
	private float totalDeltaX;
	private float totalDeltaY;

	/**
	 * When false, scrolling leaves the float view's visibility as it is.
	 */
	private boolean isShow = true;
	
	public ShelfPullToZoomObservableListView(Context context) {
		super(context);
	}
	
    public ShelfPullToZoomObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollChangedListener listener) {
		scrollChangedListener = listener;
	}

	public interface ScrollChangedListener {
		public void onScrollChanged(
				ShelfPullToZoomObservableListView observableListView, int l,
				int t, int oldl, int oldt);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangedListener != null) {
			scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
		if(isShow)
		updateFloatViewVisibility();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if(isShow)
		updateFloatViewVisibility();
	}
	
	public void setIsShow(boolean isShow){
		this.isShow = isShow;
	}

	public void setFloatView(View anchorView, View floatView) {
		this.anchorView = anchorView;
		this.floatView = floatView;
	}

	// Shows the float view once the anchor view has scrolled up to the top of this list.
	private void updateFloatViewVisibility() {
		if (this.anchorView != null && this.floatView != null) {
			int[] arrayOfInt1 = new int[2];
			getLocationInWindow(arrayOfInt1);
			int[] arrayOfInt2 = new int[2];
			this.anchorView.getLocationOnScreen(arrayOfInt2);

			// A hidden float view becomes INVISIBLE, not GONE, so it keeps its layout space.
			if (arrayOfInt2[1] <= arrayOfInt1[1]) {
				if (this.floatView.getVisibility() != View.VISIBLE) {
					this.floatView.setVisibility(View.VISIBLE);
				}
			} else if (this.floatView.getVisibility() == View.VISIBLE) {
				this.floatView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new gesture resets the accumulated distances.
			this.totalDeltaY = 0;
			this.totalDeltaX = 0;
			this.lastX = ev.getX();
			this.lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			// Absolute deltas are summed, so back-and-forth motion still adds up. A drag of 30 px
			// across and 10 px down gives X 30 > Y 10, and the event is not intercepted.
			this.totalDeltaX += Math.abs(x - this.lastX);
			this.totalDeltaY += Math.abs(y - this.lastY);
			this.lastX = x;
			this.lastY = y;
			// Let horizontal drags go to the children.
			if (this.totalDeltaX > this.totalDeltaY)
				return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY,
			int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
	        int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The vertical overscroll limit is forced to 0, so the list never overscrolls vertically.
		// The horizontal limit passes through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
	}
}

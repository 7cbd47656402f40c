package com.dangdang.reader.shelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Adds an optional scroll-change callback, a float view shown once an anchor view reaches the
 * list's top, and passes horizontal drags to the children.
 */
public class ShelfPullToZoomObservableListView extends ShelfPullToZoomListView {

	private ScrollChangedListener scrollChangedListener = null;
	private View anchorView;
	private View floatView;
	private float lastX;
	private float lastY;
	private float totalDeltaX;
	private float totalDeltaY;

	private boolean isShow = true;
	
	public ShelfPullToZoomObservableListView(Context context) {
		super(context);
	}
	
    public ShelfPullToZoomObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener. Null turns the callback off.
     */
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
		// Checked in both scroll callbacks. With setIsShow(false), the float view keeps its last
		// visibility.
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
		// Both views must be non-null, or visibility is never updated.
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

			if (arrayOfInt2[1] <= arrayOfInt1[1]) {
				// Visibility is set only when it changes. INVISIBLE keeps the float view's layout
				// space.
				if (this.floatView.getVisibility() != View.VISIBLE) {
					this.floatView.setVisibility(View.VISIBLE);
				}
			} else if (this.floatView.getVisibility() == View.VISIBLE) {
				this.floatView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Totals restart with each gesture, so direction is judged per drag.
			this.totalDeltaY = 0;
			this.totalDeltaX = 0;
			this.lastX = paramMotionEvent.getX();
			this.lastY = paramMotionEvent.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float f1 = paramMotionEvent.getX();
			float f2 = paramMotionEvent.getY();
			this.totalDeltaX += Math.abs(f1 - this.lastX);
			this.totalDeltaY += Math.abs(f2 - this.lastY);
			this.lastX = f1;
			this.lastY = f2;
			// Let horizontal drags go to the children.
			if (this.totalDeltaX > this.totalDeltaY)
				return false;
		}
		return super.onInterceptTouchEvent(paramMotionEvent);
	}

	@Override
	protected boolean overScrollBy(int paramInt1, int paramInt2,
			int paramInt3, int paramInt4, int paramInt5, int paramInt6,
	        int paramInt7, int paramInt8, boolean paramBoolean) {
		// Passes 0 as maxOverScrollY, so the list never over-scrolls vertically.
		return super.overScrollBy(paramInt1, paramInt2, paramInt3, paramInt4,
				paramInt5, paramInt6, paramInt7, 0, paramBoolean);
	}
}

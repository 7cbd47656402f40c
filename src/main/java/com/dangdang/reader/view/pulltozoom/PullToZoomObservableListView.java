/*
 * Adds two behaviours to the zooming list. On each scroll, of the list or of this layout, it
 * compares the anchor view's window position with a top line and shows or hides the float view,
 * and the top view too when the plan-detail flag is set. Touch interception first sums the
 * sideways and vertical travel of the gesture and leaves the gesture to the children while the
 * sideways sum is larger; otherwise the base class decides.
 */
package com.dangdang.reader.view.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * A PullToZoomListView with a float view (a title bar) that shows once an anchor view of the header
 * has scrolled up to the top of the list, or to the bottom of the top view when one is set. On
 * the plan detail screen the top view (the strip under the status bar) shows and hides with the
 * float view. Horizontal drags go to the children.
 */
public class PullToZoomObservableListView extends PullToZoomListView {

	private View anchorView;
	private View floatView;
	private View topView;
	private boolean isFromPlanDetail;
	private float lastX;
	private float lastY;
	private float totalDeltaX;
	private float totalDeltaY;

	public PullToZoomObservableListView(Context context) {
		super(context);
	}

	public PullToZoomObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both views must be set for visibility updates to run; if either is null they are off.
	 */
	public void setFloatView(View anchorView, View floatView) {
		this.anchorView = anchorView;
		this.floatView = floatView;
	}

	public void setTopView(View topView) {
		this.topView = topView;
	}

	public void setIsFromPlanDetail(boolean isFromPlanDetail) {
		this.isFromPlanDetail = isFromPlanDetail;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateFloatViewVisibility();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		updateFloatViewVisibility();
	}

	private void updateFloatViewVisibility() {
		if (anchorView == null || floatView == null) {
			return;
		}
		int[] listLocation = new int[2];
		// Window coordinates let the anchor, list and top view be compared on one axis wherever
		// they sit in the hierarchy.
		getLocationInWindow(listLocation);
		int top = listLocation[1];
		if (topView != null) {
			int[] topLocation = new int[2];
			topView.getLocationInWindow(topLocation);
			// The lower of the list's top and the top view's bottom becomes the line; a list at 0
			// and a 72 px top view at 0 give 72, so an anchor at y=60 shows the float view.
			top = Math.max(top, topLocation[1] + topView.getHeight());
		}
		int[] anchorLocation = new int[2];
		anchorView.getLocationInWindow(anchorLocation);
		int visibility = anchorLocation[1] <= top ? View.VISIBLE : View.INVISIBLE;
		// Visibility is set only when it changes, since this runs on every scroll.
		if (floatView.getVisibility() != visibility) {
			floatView.setVisibility(visibility);
		}
		if (isFromPlanDetail && topView != null && topView.getVisibility() != visibility) {
			topView.setVisibility(visibility);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDeltaX = 0;
			totalDeltaY = 0;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			// Travel is summed as absolute steps, so back-and-forth counts too: moves of (10, 3)
			// then (2, 4) give 12 against 7, still sideways.
			totalDeltaX += Math.abs(x - lastX);
			totalDeltaY += Math.abs(y - lastY);
			lastX = x;
			lastY = y;
			if (totalDeltaX > totalDeltaY) {
				// Returning without calling the base skips its drag bookkeeping for this move, so
				// no pull starts while the gesture reads as sideways.
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}

/*
 * Records the scroll offset when the finger lifts and posts scrollCheckTask checkInterval ms
 * later. That ScrollSettleRunnable is given this view, decides when the scroll has settled and
 * calls the listener. contentWidth is refreshed on every measure to the first child's measured
 * width, or 0 when there is no child.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells when a scroll has come to rest, and whether it rests at the
 * left edge, the right edge or between them (checked every checkInterval ms after the finger
 * lifts, until the position stays the same).
 */
public class CustomScrollView extends HorizontalScrollView {

	/** Where a scroll came to rest. */
	public interface ScrollListener {
		void onScrollStoped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();
	}

	/**
	 * These fields are package-private, so ScrollSettleRunnable in the same package can read them.
	 */
	ScrollListener scrollListener;
	int lastScrollX;
	int contentWidth;
	final int checkInterval = 100;
	final Runnable scrollCheckTask = new ScrollSettleRunnable(this);

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		contentWidth = getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollX = getScrollX();
			// Each lift posts another check without removing earlier ones, so quick repeated
			// flings can leave several checks pending.
			postDelayed(scrollCheckTask, checkInterval);
		}
		return super.onTouchEvent(ev);
	}
}

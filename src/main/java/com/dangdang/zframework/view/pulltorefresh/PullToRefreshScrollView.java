/*
 * Wraps a plain ScrollView in the pull-to-refresh base and tells the base when a pull may start. A
 * pull down may start only at the very top, and a pull up only once the bottom of the content is
 * in view.
 */
package com.dangdang.zframework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(android.R.id.list);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Ready to pull down only when the scroll offset is exactly 0.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (null != scrollViewChild) {
			// Compares with the wrapper's height, not the scroll view's. With a 2000 px child in
			// an 800 px wrapper, pull-up is allowed from scrollY 1200 on. With no child there is
			// nothing to scroll, so the method returns false.
			return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		}
		return false;
	}
}

/*
 * Wraps a DDWebView in the pull-to-refresh base and allows only the pull down, only while the page
 * is scrolled to its top. init just registers the refresh listener.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dangdang.zframework.view.DDWebView;
import com.dangdang.zframework.view.pulltorefresh.LoadingLayout;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

/**
 * A web view that is refreshed by pulling it down from its top.
 */
public class PullToRefreshWebView extends PullToRefreshBase<DDWebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(OnRefreshListener listener) {
		setOnRefreshListener(listener);
	}

	@Override
	protected DDWebView createRefreshableView(Context context, AttributeSet attrs) {
		DDWebView webView = new DDWebView(context, attrs);
		// The web view carries the app's webView id, so findViewById with that id reaches it.
		webView.setId(com.dangdang.reader.R.id.webView);
		return webView;
	}

	@Override
	protected LoadingLayout getDownLoadingLayout(Context context) {
		return new PullDownLoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, "", "", "");
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Any scroll down the page, even one pixel, turns pulling off until the page is back at
		// its top.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		return false;
	}
}

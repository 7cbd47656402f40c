/*
 * Pulling down does nothing here. Pulling up asks the hide-book fragment for books through its
 * handler, passing 0 as the last argument where HidedBookRefreshListener passes 1.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class HideBookRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final HideBookFragment fragment;

	HideBookRefreshListener(HideBookFragment hidefrag) {
		fragment = hidefrag;
	}

	@Override
	public final void onPullDownRefresh() {
	}

	@Override
	public final void onPullUpRefresh() {
		fragment.requestBookList(fragment.handler, 0, 0);
	}
}

/*
 * Pulling down is ignored. Pulling up asks HidedBookFragment for books through its handler, with 1
 * as the last argument where HideBookRefreshListener passes 0.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class HidedBookRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final HidedBookFragment fragment;

	HidedBookRefreshListener(HidedBookFragment hidedfrag) {
		fragment = hidedfrag;
	}

	@Override
	public final void onPullDownRefresh() {
	}

	@Override
	public final void onPullUpRefresh() {
		fragment.requestBookList(fragment.handler, 0, 1);
	}
}

/*
 * Turns pull-to-refresh gestures into borrow-list requests. Each gesture first marks its mode on
 * the fragment, then requests the list, passing false for a fresh load and true for the next page.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BorrowRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final BorrowFragment fragment;

	@Override
	public final void onPullDownRefresh() {
		BorrowFragment.markRefresh(fragment);
		BorrowFragment.requestBorrowList(fragment, false);
	}

	@Override
	public final void onPullUpRefresh() {
		BorrowFragment.markLoadMore(fragment);
		BorrowFragment.requestBorrowList(fragment, true);
	}

	BorrowRefreshListener(BorrowFragment borrowfrag) {
		fragment = borrowfrag;
	}
}

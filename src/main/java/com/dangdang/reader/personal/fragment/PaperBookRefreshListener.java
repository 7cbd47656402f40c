/*
 * Drives paged paper-book loading. Pulling down resets the page index, the loading flag and the
 * all-loaded flag, then loads; pulling up loads the next page.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class PaperBookRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final PaperBookFragment fragment;

	@Override
	public final void onPullDownRefresh() {
		PaperBookFragment.resetPageIndex(fragment);
		PaperBookFragment.resetLoading(fragment);
		PaperBookFragment.resetAllLoaded(fragment);
		PaperBookFragment.loadNextPage(fragment);
	}

	@Override
	public final void onPullUpRefresh() {
		// When nothing is left, the spinner is stopped and a finished footer is shown instead of
		// sending a request.
		if (fragment.allLoaded) {
			fragment.refreshListView.onRefreshComplete();
			fragment.refreshListView.showFinish();
		} else {
			PaperBookFragment.loadNextPage(fragment);
		}
	}

	PaperBookRefreshListener(PaperBookFragment paperbookfrag) {
		fragment = paperbookfrag;
	}
}

/*
 * Answers the history list's load-more callbacks. When the fragment's canLoadMore returns false,
 * it clears isFirstPage and loads; otherwise it just ends the list's loading state.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.zframework.view.MoreListView;

final class PersonalHistoryLoadListener implements MoreListView.OnLoadListener {

	final PersonalHistoryFragment fragment;

	@Override
	public final void onLoad() {
		try {
			if (!fragment.canLoadMore()) {
				fragment.isFirstPage = false;
				fragment.loadHistory();
			} else {
				fragment.historyListView.onLoadComplete();
			}
		} catch (Exception exception) {
		}
	}

	@Override
	public final boolean isFinished() {
		// The list treats loading as finished exactly when canLoadMore is true, which matches the
		// branch in onLoad.
		return fragment.canLoadMore();
	}

	@Override
	public final boolean isForbidLoad() {
		return false;
	}

	PersonalHistoryLoadListener(PersonalHistoryFragment personalhistoryfrag) {
		fragment = personalhistoryfrag;
	}
}

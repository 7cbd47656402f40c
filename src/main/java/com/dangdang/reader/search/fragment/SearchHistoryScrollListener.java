/*
 * Hides the soft keyboard when the history fragment's scroll view reports a scroll change while it
 * is scrolled away from the top.
 */
package com.dangdang.reader.search.fragment;

import android.view.ViewTreeObserver;

import com.dangdang.zframework.utils.UiUtil;

final class SearchHistoryScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final SearchHistoryFragment historyFragment;

    SearchHistoryScrollListener(SearchHistoryFragment searchHistoryFragment) {
        this.historyFragment = searchHistoryFragment;
    }

    @Override
    public final void onScrollChanged() {
        // At scrollY 0 the view is at its top, and the keyboard is left as it is.
        if (this.historyFragment.scrollView.getScrollY() > 0) {
            UiUtil.hideInput(this.historyFragment.getActivity());
        }
    }
}

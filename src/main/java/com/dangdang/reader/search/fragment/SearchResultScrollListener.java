/*
 * Hides the soft keyboard when the result fragment's scroll view changes scroll position while it
 * is not at the top.
 */
package com.dangdang.reader.search.fragment;

import android.view.ViewTreeObserver;

import com.dangdang.zframework.utils.UiUtil;

final class SearchResultScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final SearchResultFragment resultFragment;

    SearchResultScrollListener(SearchResultFragment searchResultFragment) {
        this.resultFragment = searchResultFragment;
    }

    @Override
    public final void onScrollChanged() {
        // A scrollY of 0 means the view is at its top, and then the keyboard stays as it is.
        if (this.resultFragment.scrollView.getScrollY() > 0) {
            UiUtil.hideInput(this.resultFragment.getActivity());
        }
    }
}

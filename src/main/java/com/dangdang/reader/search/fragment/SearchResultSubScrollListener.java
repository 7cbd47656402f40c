/*
 * Hides the soft keyboard as soon as the single-type result list starts moving, using only
 * scroll-state changes and not scroll positions.
 */
package com.dangdang.reader.search.fragment;

import android.widget.AbsListView;

import com.dangdang.zframework.utils.UiUtil;

final class SearchResultSubScrollListener implements AbsListView.OnScrollListener {
    final SearchResultSubChildFragment resultSubFragment;

    SearchResultSubScrollListener(SearchResultSubChildFragment searchResultSubChildFragment) {
        this.resultSubFragment = searchResultSubChildFragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both count as non-idle, so the keyboard closes when
        // movement starts.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            UiUtil.hideInput(this.resultSubFragment.getActivity());
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

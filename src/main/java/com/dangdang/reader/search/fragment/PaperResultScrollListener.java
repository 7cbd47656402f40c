/*
 * Hides the soft keyboard as soon as the paper result list starts moving, so the keyboard does not
 * sit over the scrolling results.
 */
package com.dangdang.reader.search.fragment;

import android.widget.AbsListView;

import com.dangdang.zframework.utils.UiUtil;

final class PaperResultScrollListener implements AbsListView.OnScrollListener {
    final PaperSearchResultSubChildFragment paperFragment;

    PaperResultScrollListener(PaperSearchResultSubChildFragment paperSearchResultSubChildFragment) {
        this.paperFragment = paperSearchResultSubChildFragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both touch scrolling and flinging count as non-idle, so hiding happens when movement
        // starts; returning to idle does nothing.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            UiUtil.hideInput(this.paperFragment.getActivity());
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

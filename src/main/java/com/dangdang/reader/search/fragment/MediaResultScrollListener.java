/*
 * Hides the soft keyboard as soon as the media result list starts moving, so the keyboard does not
 * cover the results.
 */
package com.dangdang.reader.search.fragment;

import android.widget.AbsListView;

import com.dangdang.zframework.utils.UiUtil;

final class MediaResultScrollListener implements AbsListView.OnScrollListener {
    final MediaSearchResultSubChildFragment mediaFragment;

    MediaResultScrollListener(MediaSearchResultSubChildFragment mediaSearchResultSubChildFragment) {
        this.mediaFragment = mediaSearchResultSubChildFragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both touch scrolling and flinging count as non-idle, so the keyboard closes when
        // movement starts rather than when it ends.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            UiUtil.hideInput(this.mediaFragment.getActivity());
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Passes scroll-state changes from ShelfListFragmentV2's list to that fragment's downloadManager
 * through changeScrollState. Scroll position events arrive too but are ignored, so only state
 * transitions reach the download manager.
 */
package com.dangdang.reader.shelf.fragment;

import android.widget.AbsListView;

import com.dangdang.reader.shelf.view.ShelfPullToZoomListView;

final class ShelfListScrollListener implements ShelfPullToZoomListView.ShelfScrollListener {
    final ShelfListFragmentV2 fragment;

    ShelfListScrollListener(ShelfListFragmentV2 shelflistfragmentv2) {
        fragment = shelflistfragmentv2;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.downloadManager.changeScrollState(scrollState);
    }
}

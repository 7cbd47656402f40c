/*
 * Passes each scroll-state change of the shelf's pull-to-refresh list to the fragment's head
 * through changeScrollState. onScroll is empty, so scroll positions are ignored.
 */
package com.dangdang.reader.personal.list;

import android.widget.AbsListView;

import com.dangdang.reader.view.MyPullToRefreshListView;

final class ShelfScrollListener implements MyPullToRefreshListView.IScrollListener {
    final ShelfListFragment fragment;

    ShelfScrollListener(ShelfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.head.changeScrollState(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

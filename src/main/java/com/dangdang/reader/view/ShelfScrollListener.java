package com.dangdang.reader.view;

import android.widget.AbsListView;

/**
 * Tells the shelf grid whether scrolling is idle.
 */
final class ShelfScrollListener implements AbsListView.OnScrollListener {
    final PullToRefreshShelfGridView refreshView;
    ShelfScrollListener(PullToRefreshShelfGridView refreshView) {
        this.refreshView = refreshView;
    }

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE; every other state marks the grid busy, and the cast
        // assumes the refreshable view is a ShelfGridView.
        if(scrollState == 0) {
            refreshView.refreshableView.setIdle(true);
        } else {
            refreshView.refreshableView.setIdle(false);
        }
    }
}

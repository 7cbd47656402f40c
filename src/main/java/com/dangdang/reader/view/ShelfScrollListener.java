/*
 * Tells the shelf grid inside a PullToRefreshShelfGridView whether it is idle: idle becomes true
 * only when scrolling stops, and false while the grid is touched or flinging.
 */
package com.dangdang.reader.view;

import android.widget.AbsListView;

final class ShelfScrollListener implements AbsListView.OnScrollListener {
    final PullToRefreshShelfGridView refreshView;
    ShelfScrollListener(PullToRefreshShelfGridView refreshView) {
        this.refreshView = refreshView;
    }

    /**
     * Scroll positions are not used; only changes of scroll state matter here.
     */
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every state other than SCROLL_STATE_IDLE marks the grid busy.
        if(scrollState == SCROLL_STATE_IDLE) {
            refreshView.refreshableView.setIdle(true);
        } else {
            refreshView.refreshableView.setIdle(false);
        }
    }
}

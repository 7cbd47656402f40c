/*
 * Forwards list scroll-state changes to ShelfDownloadController.changeScrollState, which records
 * whether the list is idle so that non-forced progress updates are skipped while it scrolls; the
 * per-frame onScroll callback does nothing.
 */
package com.dangdang.reader.shelf.download;

import android.widget.AbsListView;

/**
 * 滑动监听
 */
final class ScrollStateListener implements AbsListView.OnScrollListener {
    final ShelfDownloadController controller;

    ScrollStateListener(ShelfDownloadController controller) {
        this.controller = controller;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        this.controller.changeScrollState(scrollState);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Loads more data into a MoreGridView when scrolling stops with its last item in view: if the
 * grid's loadListener reports loading finished, it marks loading complete; otherwise it starts
 * another load.
 */
package com.dangdang.reader.view;

import android.widget.AbsListView;

import com.dangdang.zframework.log.LogM;

final class MoreGridScrollListener implements AbsListView.OnScrollListener {
    final MoreGridView gridView;
    MoreGridScrollListener(MoreGridView gridView) {
        this.gridView = gridView;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE) {
            int lastVsbPosition = gridView.getLastVisiblePosition();
            int count = gridView.getCount();
            LogM.d("MoreGridView", (new StringBuilder("lastVsbPosition= ")).append(lastVsbPosition).append(" count=").append(count).toString());
            // Needs a non-empty grid whose last visible position is count - 1; for example, count
            // 20 needs position 19, and with count 0 nothing happens.
            if(lastVsbPosition == count - 1 && count > 0 && gridView.loadListener != null)
            {
                if(gridView.loadListener.isFinished()) {
                    LogM.d("MoreGridView", "onLoadComplete");
                    gridView.onLoadComplete();
                } else {
                    LogM.d("MoreGridView", "loadmore ");
                    MoreGridView.startLoadMore(gridView);
                }
            }
        }
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

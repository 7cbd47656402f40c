/*
 * Hides the soft keyboard once SearchMoreActivity's list starts moving. Any state other than idle,
 * whether touch scrolling or flinging, triggers the hide, and scroll positions are ignored.
 */
package com.dangdang.reader.search;

import android.widget.AbsListView;

import com.dangdang.zframework.utils.UiUtil;

final class SearchMoreScrollListener implements AbsListView.OnScrollListener {
    final SearchMoreActivity activity;

    SearchMoreScrollListener(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            UiUtil.hideInput(activity);
        }
    }
}

/*
 * Feeds SearchMoreActivity's paging list. Each load moves offset forward by pageSize and reloads
 * results, isFinished reports the activity's finished flag, and loading is never forbidden.
 */
package com.dangdang.reader.search;

import com.dangdang.zframework.view.MoreListView;

final class SearchMoreLoadListener implements MoreListView.OnLoadListener {
    final SearchMoreActivity activity;

    SearchMoreLoadListener(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad() {
        activity.offset += SearchMoreActivity.pageSize;
        activity.loadResults();
    }

    @Override
    public boolean isFinished() {
        return activity.finished;
    }

    @Override
    public boolean isForbidLoad() {
        return false;
    }
}

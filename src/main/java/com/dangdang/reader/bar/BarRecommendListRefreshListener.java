/*
 * Pages the recommended bar list from pull gestures. A pull down marks a refresh, resets the page
 * and reloads. A pull up clears the mark and loads the following page. Neither shows a progress
 * dialog.
 */
package com.dangdang.reader.bar;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BarRecommendListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BarRecommendListActivity activity;

    BarRecommendListRefreshListener(BarRecommendListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onPullDownRefresh() {
        BarRecommendListActivity.markRefreshing(activity);
        BarRecommendListActivity.resetPage(activity);
        BarRecommendListActivity.loadWithoutProgress(activity);
    }

    @Override
    public final void onPullUpRefresh() {
        BarRecommendListActivity.clearRefreshing(activity);
        // The page is incremented before the load, so after page 2 a pull up requests page 3.
        activity.page = 1 + activity.page;
        BarRecommendListActivity.loadWithoutProgress(activity);
    }
}

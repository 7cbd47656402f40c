/*
 * Drives refresh of the circle book list: pulling down marks the activity refreshing and calls
 * loadWithoutProgress, while pulling up only clears the refreshing mark and loads nothing.
 */
package com.dangdang.reader.bar;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BarBookRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BarBookListActivity activity;

    BarBookRefreshListener(BarBookListActivity activity) {
        this.activity = activity;
    }

    public final void onPullDownRefresh() {
        // 下拉圈子基本信息
        BarBookListActivity.markRefreshing(activity);
        // 下拉书单列表
        BarBookListActivity.loadWithoutProgress(activity);
    }

    public final void onPullUpRefresh() {
        BarBookListActivity.clearRefreshing(activity);
    }
}

/*
 * Pages the member list from pull gestures. Pulling down starts again from the first page, pulling
 * up asks for the next one, and both load without a progress dialog.
 */
package com.dangdang.reader.bar;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BarMemberListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BarMemberListActivity activity;

    BarMemberListRefreshListener(BarMemberListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onPullDownRefresh() {
        // Marking and resetting come before the load, so it runs with the refresh flag set and the
        // page reset.
        BarMemberListActivity.markRefreshing(activity);
        BarMemberListActivity.resetPage(activity);
        BarMemberListActivity.loadWithoutProgress(activity);
    }

    @Override
    public final void onPullUpRefresh() {
        BarMemberListActivity.clearRefreshing(activity);
        // The counter advances before loading, e.g. page 3 becomes 4 and page 4 is requested.
        activity.page = 1 + activity.page;
        BarMemberListActivity.loadWithoutProgress(activity);
    }
}

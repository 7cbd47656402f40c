package com.dangdang.reader.bar;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BarRecommendListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BarRecommendListActivity activity;

    BarRecommendListRefreshListener(BarRecommendListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onPullDownRefresh() {
        BarRecommendListActivity.access$3000(activity);
        BarRecommendListActivity.access$3100(activity);
        BarRecommendListActivity.access$3200(activity);
    }

    @Override
    public final void onPullUpRefresh() {
        BarRecommendListActivity.access$3300(activity);
        activity.page = 1 + activity.page;
        BarRecommendListActivity.access$3200(activity);
    }
}

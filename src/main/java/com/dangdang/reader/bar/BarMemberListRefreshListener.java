package com.dangdang.reader.bar;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BarMemberListRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BarMemberListActivity activity;

    BarMemberListRefreshListener(BarMemberListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onPullDownRefresh() {
        BarMemberListActivity.access$3000(activity);
        BarMemberListActivity.access$3100(activity);
        BarMemberListActivity.access$3200(activity);
    }

    @Override
    public final void onPullUpRefresh() {
        BarMemberListActivity.access$3300(activity);
        activity.page = 1 + activity.page;
        BarMemberListActivity.access$3200(activity);
    }
}

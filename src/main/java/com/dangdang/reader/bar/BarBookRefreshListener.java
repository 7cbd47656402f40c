package com.dangdang.reader.bar;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BarBookRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BarBookListActivity activity;

    BarBookRefreshListener(BarBookListActivity activity) {
        this.activity = activity;
    }

    /**
     * Pull down refreshes both the bar basics and the book list. Pull up only appends more books.
     */
    public final void onPullDownRefresh() {
        // 下拉圈子基本信息
        activity.doBarRequest();
        // 下拉书单列表
        activity.refreshBookList();
    }

    public final void onPullUpRefresh() {
        activity.loadMoreBookList();
    }
}

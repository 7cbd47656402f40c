/*
 * Pulling down does nothing. Pulling up only calls BoughtGroupFragment.updateEmptyView, and this
 * listener starts no load itself.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

/**
 * 上拉刷新的监听器
 */
final class BoughtGroupPullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BoughtGroupFragment fragment;

    BoughtGroupPullRefreshListener(BoughtGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownRefresh() {
    }

    @Override
    public final void onPullUpRefresh() {
        fragment.updateEmptyView();
    }
}

/*
 * Pulling down marks the fragment as refreshing and reloads the bought list. Pulling up marks
 * load-more. For categories 0 and 1 it starts a load thread with sort 0. For any other category no
 * load runs, and BoughtRefreshRunnable only closes the refresh indicator after 500 ms.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class BoughtPullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BoughtFragment fragment;

    BoughtPullRefreshListener(BoughtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownRefresh() {
        BoughtFragment.markRefresh(fragment);
        fragment.loadBoughtList(false);
    }

    @Override
    public final void onPullUpRefresh() {
        BoughtFragment.markLoadMore(fragment);
        if (fragment.category == 0 || fragment.category == 1) {
            fragment.startLoadThread(fragment.handler, fragment.category, 0);
            return;
        }
        fragment.handler.postDelayed(new BoughtRefreshRunnable(this), 500L);
    }
}

/*
 * A pull down marks the next result as replacing the list, then fetches without the full-screen
 * loading animation. A pull up does nothing.
 */
package com.dangdang.reader.shelf.fragment;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class MonthPullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final MonthFragment fragment;

    MonthPullRefreshListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownRefresh() {
        fragment.markRefresh();
        fragment.fetchBookList(false);
    }

    @Override
    public final void onPullUpRefresh() {
    }
}

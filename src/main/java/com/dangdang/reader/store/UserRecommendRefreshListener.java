package com.dangdang.reader.store;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class UserRecommendRefreshListener
implements PullToRefreshBase.OnRefreshListener {
    final StoreBookUserRecommendListActivity activity;

    UserRecommendRefreshListener(StoreBookUserRecommendListActivity activity) {
        this.activity = activity;
    }

    /**
     * Pull-down clears the loaded items and goes back to the first page before reloading, so the
     * list is rebuilt rather than appended to.
     */
    @Override
    public final void onPullDownRefresh() {
        StoreBookUserRecommendListActivity.clearRecommendData(activity);
        StoreBookUserRecommendListActivity.resetFirstPage(activity);
        StoreBookUserRecommendListActivity.loadRecommendList(activity);
    }

    @Override
    public final void onPullUpRefresh() {
        // When no more data exists the refresh must still be completed, or the pull-up indicator
        // would keep spinning.
        if (this.activity.noMoreData) {
            this.activity.pullListView.onRefreshComplete();
            this.activity.pullListView.showFinish();
        } else {
            StoreBookUserRecommendListActivity.loadRecommendList(activity);
        }
    }
}

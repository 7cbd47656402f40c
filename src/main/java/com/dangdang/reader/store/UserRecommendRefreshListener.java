package com.dangdang.reader.store;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class UserRecommendRefreshListener
implements PullToRefreshBase.OnRefreshListener {
    final StoreBookUserRecommendListActivity activity;

    UserRecommendRefreshListener(StoreBookUserRecommendListActivity activity) {
        this.activity = activity;
    }

    /**
     * Pull-down goes back to the first page before reloading; the first page replaces the loaded
     * items, so the list is rebuilt rather than appended to.
     */
    @Override
    public final void onPullDownRefresh() {
        activity.noMoreData = false;
        activity.firstPage = true;
        activity.loadRecommendList(false);
    }

    @Override
    public final void onPullUpRefresh() {
        // When no more data exists the refresh must still be completed, or the pull-up indicator
        // would keep spinning.
        if (this.activity.noMoreData) {
            this.activity.pullListView.onRefreshComplete();
            this.activity.pullListView.showFinish();
        } else {
            activity.loadRecommendList(false);
        }
    }
}

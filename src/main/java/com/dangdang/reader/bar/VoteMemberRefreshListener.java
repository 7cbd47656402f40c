/*
 * Pages the voter list of VoteMemberListActivity: pulling down resets to page 1 with isRefreshing
 * set, and pulling up clears it and moves to the next page.
 */
package com.dangdang.reader.bar;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class VoteMemberRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final VoteMemberListActivity activity;

    VoteMemberRefreshListener(VoteMemberListActivity activity) {
        this.activity = activity;
    }

    /**
     * Pull down reloads the member list from the first page.
     */
    public final void onPullDownRefresh() {
        activity.isRefreshing = true;
        activity.pageNum = 1;
        activity.loadMembers(false);
    }

    public final void onPullUpRefresh() {
        activity.isRefreshing = false;
        // pageNum advances even when noMoreData is set; in that case the list only completes its
        // refresh and shows its finish state instead of loading.
        activity.pageNum++;
        if (activity.noMoreData) {
            activity.listView.onRefreshComplete();
            activity.listView.showFinish();
        } else {
            activity.loadMembers(false);
        }
    }
}

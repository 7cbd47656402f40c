package com.dangdang.reader.bar;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class VoteMemberRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final VoteMemberListActivity activity;

    VoteMemberRefreshListener(VoteMemberListActivity activity) {
        this.activity = activity;
    }

    /**
     * Pull down reloads pushed vote info, vote info and the member list.
     */
    public final void onPullDownRefresh() {
        activity.getPushVoteInfo();
        activity.getVoteInfo();
        activity.getVoteList();
    }

    public final void onPullUpRefresh() {
        activity.readLastOffset();
        activity.pageNum++;
        // With no more data, the spinner is stopped and the end marker shown instead of a request.
        if (activity.noMoreData) {
            activity.listView.onRefreshComplete();
            activity.listView.showFinish();
        } else {
            activity.getVoteList();
        }
    }
}

/*
 * Forwards pull gestures on the member ranking list to the activity's loadData, passing true for a
 * pull-down and false for a pull-up.
 */
package com.dangdang.reader.readactivity;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class RankRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	private final ReadActivityMemberRankListActivity activity;
	
	RankRefreshListener(ReadActivityMemberRankListActivity act) {
		activity = act;
	}
	
	@Override
	public final void onPullDownRefresh() {
		activity.loadData(true);
	}

	@Override
	public final void onPullUpRefresh() {
		activity.loadData(false);
	}
}

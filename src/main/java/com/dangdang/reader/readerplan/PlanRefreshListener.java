/*
 * Pull-to-refresh handler: pulling down just ends the refresh, while pulling up requests more
 * recommended trainings until the activity marks that none remain.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class PlanRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final ChoosePlanActivity		activity;

	PlanRefreshListener(ChoosePlanActivity activity) {
		this.activity = activity;
	}

	public final void onPullDownRefresh() {
		activity.pullListView.onRefreshComplete();
	}

	public final void onPullUpRefresh() {
		// With nothing more to load, the refresh spinner is stopped at once.
		if (this.activity.noMoreTrainings) {
			activity.pullListView.onRefreshComplete();
			return;
		}
		activity.requestRecommendTrainings();
	}
}

/*
 * Load-more handler for the plan detail list: once the activity marks the list as ended it
 * completes the load and removes the loading footer; otherwise it requests the next activities or
 * comments. isFinished reports the same end flag.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.zframework.log.LogM;

final class PlanDetailLoadListener implements MoreJazzyListView.OnLoadListener {
	final PlanDetailActivity	activity;

	PlanDetailLoadListener(PlanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoad() {
		LogM.e("plan_dev", "onLoad");
		if (this.activity.listEnd) {
			activity.listView.onLoadComplete();
			activity.listView.hideLoadMore(true);
			activity.listView.removeMyFooterView();
			return;
		}
		else {
			activity.requestActivityOrComments();
		}
	}

	@Override
	public final boolean isFinished() {
		return activity.listEnd;
	}
}

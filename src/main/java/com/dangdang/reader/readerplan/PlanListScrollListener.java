/*
 * Scroll listener for the plan chooser list that asks the activity to update its drawer on every
 * scroll callback; scroll state changes are ignored.
 */
package com.dangdang.reader.readerplan;

import android.widget.AbsListView;

import com.dangdang.reader.view.MyPullToRefreshListView;

final class PlanListScrollListener implements MyPullToRefreshListView.IScrollListener {
	final ChoosePlanActivity		activity;

	PlanListScrollListener(ChoosePlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public final void onScroll(AbsListView view,
							   int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll event, so updateDrawer is called often.
		activity.updateDrawer();
	}
}

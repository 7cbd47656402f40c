package com.dangdang.reader.readerplan;

import android.widget.AbsListView;

import com.dangdang.reader.view.MyPullToRefreshListView;

/**
 * Updates the drawer on every scroll callback so it tracks the list position.
 */
final class PlanListScrollListener implements MyPullToRefreshListView.IScrollListener {
	final ChoosePlanActivity		activity;

	PlanListScrollListener(ChoosePlanActivity paramChooseTrainingActivity) {
		this.activity = paramChooseTrainingActivity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
	}

	public final void onScroll(AbsListView paramAbsListView,
							   int paramInt1, int paramInt2, int paramInt3) {
		// Called very often during a scroll, so it runs for every scroll step.
		activity.updateDrawer();
	}
}

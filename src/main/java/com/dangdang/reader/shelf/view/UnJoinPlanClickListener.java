/*
 * When clicked, opens the detail screen for a plan the user has not joined, passing the plan id
 * and -1. The pager's context is cast to an Activity.
 */
package com.dangdang.reader.shelf.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.readerplan.UnJoinPlanDetailActivity;
import com.dangdang.reader.readerplan.domain.ReaderPlan;

final class UnJoinPlanClickListener implements View.OnClickListener {
	final ShelfAutoViewPager pager;
	final ReaderPlan plan;

	UnJoinPlanClickListener(ShelfAutoViewPager autoViewPager, ReaderPlan readerPlan) {
		pager = autoViewPager;
		plan = readerPlan;
	}

	@Override
	public final void onClick(View v) {
		UnJoinPlanDetailActivity.launch((Activity) pager.getContext(), plan.getPlanId(), -1);
	}
}

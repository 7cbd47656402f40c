/*
 * On click, opens the plan detail screen for the held plan with its id and -1. The pager's context
 * is cast to an Activity.
 */
package com.dangdang.reader.shelf.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.readerplan.PlanDetailActivity;
import com.dangdang.reader.readerplan.domain.ReaderPlan;

final class PlanDetailClickListener implements View.OnClickListener {
	final ShelfAutoViewPager pager;
	final ReaderPlan plan;

	PlanDetailClickListener(ShelfAutoViewPager pager, ReaderPlan plan) {
		this.pager = pager;
		this.plan = plan;
	}

	@Override
	public final void onClick(View v) {
		PlanDetailActivity.launch((Activity) pager.getContext(), plan.getPlanId(), -1);
	}
}

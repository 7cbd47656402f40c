/*
 * Opens the plan detail page for the tapped row of PersonalPlanActivity's planList.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.readerplan.PlanDetailActivity;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 计划列表条目单击
 */
final class PlanItemClickListener implements AdapterView.OnItemClickListener {

	final PersonalPlanActivity activity;

	PlanItemClickListener(PersonalPlanActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		
		if (!ClickUtil.checkFastClick()) {
			// The launch is skipped when checkFastClick() returns true, and position is used
			// directly as the planList index, so the list must match the adapter's rows one to
			// one.
			PlanDetailActivity.launch(activity, activity.planList.get(position)
					.getPlanId(), 100);
		}
	}
}

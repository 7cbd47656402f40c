package com.dangdang.reader.readerplan;

import com.dangdang.reader.readerplan.view.PlanInfoEditDialog;

/**
 * Applies an edited plan name and description and shows them.
 */
final class PlanEditSuccessListener implements PlanInfoEditDialog.OnSuccessListener {
	final PlanDetailActivity	activity;

	PlanEditSuccessListener(PlanDetailActivity paramPlanDetailActivity) {
		this.activity = paramPlanDetailActivity;
	}

	public final void onSuccess(PlanInfoEditDialog.PlanInfo paramPlanInfo) {
		// Other screens are told to refresh their plan lists before the local plan is updated.
		ReadPlanManager.sendRefreshReadPlanListBroadcast(activity);
		activity.plan.setName(paramPlanInfo.title);
		activity.plan.setDesc(paramPlanInfo.desc);
		activity.showPlanInfo();
	}
}

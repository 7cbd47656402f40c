/*
 * After the plan info dialog saves, announces a plan-list refresh, copies the new title and
 * description into the local plan and redraws the plan info.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.reader.readerplan.view.PlanInfoEditDialog;

final class PlanEditSuccessListener implements PlanInfoEditDialog.OnSuccessListener {
	final PlanDetailActivity	activity;

	PlanEditSuccessListener(PlanDetailActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(PlanInfoEditDialog.PlanInfo info) {
		ReadPlanManager.sendRefreshReadPlanListBroadcast(activity);
		// Updating the local copy lets the screen show the edit without reloading.
		activity.plan.setName(info.title);
		activity.plan.setDesc(info.desc);
		activity.showPlanInfo();
	}
}

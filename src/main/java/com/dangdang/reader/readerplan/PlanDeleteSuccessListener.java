/*
 * When the quit dialog reports success, broadcasts the plan-list refresh action and closes the
 * plan detail screen.
 */
package com.dangdang.reader.readerplan;

import android.content.Intent;

import com.dangdang.reader.readerplan.view.QuitPlanDialog;

final class PlanDeleteSuccessListener implements QuitPlanDialog.QuitListener {
	final PlanDetailActivity		activity;

	PlanDeleteSuccessListener(PlanDetailActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess() {
		// The broadcast lets receivers of this action refresh their plan list.
		activity.sendBroadcast(new Intent("com.dangdang.reader.action.refresh.readplan.list"));
		activity.finish();
	}
}

/*
 * Opens a reading plan from its row in another user's header. A logged-out user is sent to login
 * instead. Otherwise an isJoin of 1 opens the joined plan detail screen, and any other value opens
 * the not-joined one.
 */
package com.dangdang.reader.personal.list;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.readerplan.PlanDetailActivity;
import com.dangdang.reader.readerplan.UnJoinPlanDetailActivity;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.utils.AccountManager;

final class ReadPlanClickListener implements View.OnClickListener {

	private final OtherPersonalHeaderView headerView;
	private final ReaderPlan plan;

	ReadPlanClickListener(OtherPersonalHeaderView headerView, ReaderPlan plan) {
		this.headerView = headerView;
		this.plan = plan;
	}

	public final void onClick(View v) {
		// The login state is checked on every click, so a user who logs in later reaches the plan
		// on the next tap.
		if (!new AccountManager(headerView.getContext()).isLogin()) {
			DangLoginActivity.gotoLogin(headerView.getContext());
		} else {
			// Both launches cast the header's context to Activity, which throws ClassCastException
			// for any other context.
			if (plan.getIsJoin() == 1) {
				PlanDetailActivity.launch((Activity) headerView.getContext(), plan.getPlanId(), -1);
			} else {
				UnJoinPlanDetailActivity.launch((Activity) headerView.getContext(), plan.getPlanId(), -1);
			}
		}
	}

}

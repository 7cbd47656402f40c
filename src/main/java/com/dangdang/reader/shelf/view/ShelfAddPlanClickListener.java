/*
 * Handles a tap on the shelf's add-plan control. It sends a logged-out user to the login screen,
 * refuses with a toast once ten plans are on the shelf, and otherwise opens interest selection.
 */
package com.dangdang.reader.shelf.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.readerplan.ChooseInterestActivity;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

final class ShelfAddPlanClickListener implements View.OnClickListener {
	final ShelfAutoViewPager pager;

	ShelfAddPlanClickListener(ShelfAutoViewPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(View v) {
		// Login is checked first, so a logged-out user never reaches the plan count check.
		if (!ShelfManager.getInstance(pager.getContext()).isLogin()) {
			Intent intent = new Intent(pager.getContext(), DangLoginActivity.class);
			pager.getContext().startActivity(intent);
			return;
		}
		List<ReaderPlan> plans = ReadPlanManager.getInstance(pager.getContext()).getShelfPlanList();
		// A null plan list counts as room for more. Sizes of ten or above, for example 10 or 12,
		// show the toast and stop.
		if ((plans != null) && (plans.size() >= 10)) {
			UiUtil.showToast(pager.getContext(), pager.getResources().getString(R.string.str_plan_too_more));
			return;
		}
		// The pager's context must be an Activity for this cast to succeed.
		ChooseInterestActivity.launch((Activity) pager.getContext(), 0);
	}
}

/*
 * Click handler that switches the plan chooser from display mode 0 to mode 1 with a new selection.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class CreatePlanClickListener implements View.OnClickListener {
	final ChoosePlanActivity		activity;

	CreatePlanClickListener(ChoosePlanActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Fast repeated taps and clicks outside mode 0 are ignored.
		if (!ClickUtil.checkFastClick() && activity.displayMode == 0) {
			// One past the last recommended plan, e.g. 3 with three plans, so no recommended plan
			// is selected.
			activity.selectedPlanIndex = activity.recommendPlans.size();
			activity.displayMode = 1;
			activity.switchMode();
		}
	}
}

package com.dangdang.reader.readerplan;

import android.view.View;

/**
 * Selects the plan at index plus one, then switches to the detail mode.
 */
final class PlanPageClickListener implements View.OnClickListener {
	final ChoosePlanActivity		activity;

	final int		index;

	PlanPageClickListener(ChoosePlanActivity activity,
						  int index) {
		this.activity = activity;
		this.index = index;
	}

	public final void onClick(View v) {
		// Stored one above the given index, so index 0 selects plan 1.
		activity.selectedPlanIndex = (1 + this.index);
		activity.displayMode = 1;
		activity.switchMode();
	}
}

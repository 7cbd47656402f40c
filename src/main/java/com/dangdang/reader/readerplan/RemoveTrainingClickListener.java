/*
 * Removes the chosen training shown in one grid cell, given by its row and column.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class RemoveTrainingClickListener implements View.OnClickListener {
	final ChoosePlanActivity		activity;

	final int		column;

	final int		row;

	RemoveTrainingClickListener(ChoosePlanActivity activity, int row,
								int column) {
		this.activity = activity;
		this.row = row;
		this.column = column;
	}

	public final void onClick(View v) {
		// A cell maps to list index 3*row+column, e.g. row 1, column 2 gives 5; cells past the
		// chosen list and fast repeated taps are ignored.
		if (!ClickUtil.checkFastClick() && activity.chosenTrainings.size() > this.row * 3 + this.column) {
			activity.removeChooseUserDefinePlanTraining(activity.chosenTrainings.get(3 * this.row + this.column));
		}
	}

}

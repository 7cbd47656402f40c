/*
 * Passes a tapped child row's group and child positions to ResetPwdOtherActivity.openResetPage.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 子项单击
 */
final class ResetPwdOtherChildClickListener implements ExpandableListView.OnChildClickListener {

	final ResetPwdOtherActivity activity;

	ResetPwdOtherChildClickListener(ResetPwdOtherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		activity.openResetPage(groupPosition, childPosition);
		
		// Returning true marks the click as handled, so ExpandableListView does no default
		// processing for it.
		return true;
	}

}

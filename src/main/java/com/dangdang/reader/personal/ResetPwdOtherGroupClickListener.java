/*
 * Consumes every group-header click on the reset-password list by returning true, which stops
 * ExpandableListView from expanding or collapsing the group on tap.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 头部不能被单击
 */
final class ResetPwdOtherGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final ResetPwdOtherActivity activity;

	ResetPwdOtherGroupClickListener(ResetPwdOtherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		return true;
	}

}

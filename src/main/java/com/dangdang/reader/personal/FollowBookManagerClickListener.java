/*
 * Routes clicks from the follow-book manager's buttons to the activity's static actions, matching
 * on view id. Back finishes the screen. Ids not listed are ignored.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;

final class FollowBookManagerClickListener implements View.OnClickListener {
	final FollowBookManagerActivity activity;

	FollowBookManagerClickListener(FollowBookManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Each id matches at most one branch of the chain, so one click triggers one action.
		int id = view.getId();
		if (id == R.id.common_back) {
			this.activity.finish();
		} else if (id == R.id.left_btn) {
			FollowBookManagerActivity.changeFollowState(this.activity);
		} else if (id == R.id.right_btn) {
			FollowBookManagerActivity.cancelSelectAll(this.activity);
		} else if (id == R.id.common_menu_tv) {
			FollowBookManagerActivity.selectOrCancelAll(this.activity);
		}
	}
}

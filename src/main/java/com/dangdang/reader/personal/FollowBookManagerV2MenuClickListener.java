/*
 * Dispatches clicks from the V2 follow-book manager's back button, bottom buttons and menu text by
 * view id. Unknown ids do nothing.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;

final class FollowBookManagerV2MenuClickListener implements View.OnClickListener {
	final FollowBookManagerActivityV2 activity;

	FollowBookManagerV2MenuClickListener(FollowBookManagerActivityV2 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.common_back) {
			this.activity.finish();
		} else if (id == R.id.left_btn) {
			FollowBookManagerActivityV2.unFollowSelected(this.activity);
		} else if (id == R.id.right_btn) {
			// cancelEdit is static and takes no activity, unlike the other branches, which all
			// pass this listener's activity.
			FollowBookManagerActivityV2.cancelEdit();
		} else if (id == R.id.common_menu_tv) {
			FollowBookManagerActivityV2.selectOrCancelAll(this.activity);
		}
	}
}

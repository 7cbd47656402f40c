/*
 * Routes clicks on the apply-for-admin screen: the back control closes the activity, and the
 * submit button hands the activity to its static submitApply method.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

final class ApplyForBarAdminClickListener implements View.OnClickListener {
	
	final ApplyForBarAdminActivity activity;

	ApplyForBarAdminClickListener(ApplyForBarAdminActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.finish();
			break;
		case R.id.apply_for_admin_submit_btn:
			ApplyForBarAdminActivity.submitApply(activity);
			break;
		}
	}

}

/*
 * Handles the back, clear and create buttons of SearchAndCreateBarActivity. Clear sets empty text,
 * which makes SearchBarTextWatcher empty the result list and hide the create button.
 */
package com.dangdang.reader.bar;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;

final class SearchAndCreateBarClickListener implements View.OnClickListener {
	final SearchAndCreateBarActivity activity;
	
	SearchAndCreateBarClickListener(SearchAndCreateBarActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.hideSoftInput();
			activity.finish();
			break;
		case R.id.create_bar_clear: {
			activity.nameEdit.setText("");
			break;
		}
		case R.id.create_bar_btn: {
			// create
			Editable name = activity.nameEdit.getText();
			// The checks run in this order: a name is present, the user is logged in, the user has
			// createBar permission, and the name has at least 2 characters. SearchBarTextWatcher
			// rejects 21 or more, so names reaching BarSummaryActivity have 2 to 20 characters.
			if (name == null || name.toString().length() == 0) {
				activity.showToast(R.string.create_bar_no_name);
			} else if (!activity.accountManager.isLogin()) {
				activity.gotoLogin();
			} else {
				DangUserInfo userInfo = ShelfManager.getInstance(activity).getCurrentUser();
				if (userInfo != null && userInfo.createBar) {
					if (name.toString().length() < 2) {
						activity.showToast(R.string.create_bar_too_short);
					} else {
						// The activity's own intent is retargeted rather than a new one built, so
						// any extras it already carries go to BarSummaryActivity along with type
						// 100 and barName.
						Intent intent = activity.getIntent();
						intent.setClass(activity, BarSummaryActivity.class);
						intent.putExtra("type", 100);
						intent.putExtra("barName", name.toString());
						activity.startActivityForResult(intent, 100);
					}
				} else {
					activity.showToast(R.string.no_permission_to_create_bar);
				}
			}
			break;
		}
		default:
			break;
		}
	}
}

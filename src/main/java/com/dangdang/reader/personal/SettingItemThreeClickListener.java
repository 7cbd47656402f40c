/*
 * Calls SettingActivity.openChangeDir when its view is clicked and ClickUtil.checkFastClick()
 * returns false; otherwise the click is ignored entirely.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.zframework.utils.ClickUtil;

final class SettingItemThreeClickListener implements OnClickListener {

	final SettingActivity activity;
	
	SettingItemThreeClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!ClickUtil.checkFastClick()) {
			activity.openChangeDir();
		}
	}

}

/*
 * Opens PersonalGeneralSettingActivity from SettingActivity.
 */
package com.dangdang.reader.personal;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.zframework.utils.ClickUtil;

/**
 * 通用
 */
final class SettingGeneralClickListener implements OnClickListener {

	final SettingActivity activity;
	
	SettingGeneralClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		// The intent is started only when checkFastClick() returns false, so a rejected click
		// leaves the screen unchanged.
		if (!ClickUtil.checkFastClick()) {
			Intent intent = new Intent(activity, PersonalGeneralSettingActivity.class);
			activity.startActivity(intent);
		}
	}

}

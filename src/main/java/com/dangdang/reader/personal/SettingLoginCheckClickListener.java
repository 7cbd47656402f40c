/*
 * Runs the CacheSettings check for SettingActivity on click when checkFastClick() returns false.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.reader.utils.CacheSettings;
import com.dangdang.zframework.utils.ClickUtil;

final class SettingLoginCheckClickListener implements OnClickListener {

	final SettingActivity activity;
	
	SettingLoginCheckClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!ClickUtil.checkFastClick()) {
			// The CacheSettings is created on first use and stored on the activity, so later
			// clicks reuse the same object.
			if (activity.cacheSettings == null) {
				activity.cacheSettings = new CacheSettings(activity);
			}
			activity.cacheSettings.check(true);
		}
	}

}

/*
 * Calls ClickUtil.checkFastClick() on each click and then does nothing either way, so the click
 * has no effect beyond that check.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.zframework.utils.ClickUtil;

/**
 * 仅做快速点击检测，无其他操作
 */
final class SettingNoopClickListener implements OnClickListener {

	final SettingActivity activity;
	
	SettingNoopClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		if (!ClickUtil.checkFastClick()) {

		}
	}

}

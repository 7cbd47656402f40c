/*
 * Toggles the system-brightness button of the settings window, stores the new state in ReadConfig,
 * then passes the click on to the window's host click listener.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class LightSysClickListener implements View.OnClickListener {
	final ComicsSettingWindow window;

	LightSysClickListener(ComicsSettingWindow window){
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.read_comics_detail_light_sys:
				window.setSystemLightSelected(!v.isSelected());
				// Reads the state after setSystemLightSelected has flipped it, so ReadConfig
				// stores the new value.
				ReadConfig.getConfig().setSystemLight(v.isSelected());
				window.clickListener.onClick(v);
				break;
		}
	}
}

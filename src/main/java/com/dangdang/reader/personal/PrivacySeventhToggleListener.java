/*
 * Listens for SlipPButton changes on a PrivacyActivity switch; OnChanged has an empty body, so the
 * new state is not handled.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.view.SlipPButton;

/**
 * 隐私设置
 *
 */
final class PrivacySeventhToggleListener implements SlipPButton.OnChangedListener {

	final PrivacyActivity activity;
	
	PrivacySeventhToggleListener(PrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(SlipPButton sender, boolean checkState) {

	}
	
}

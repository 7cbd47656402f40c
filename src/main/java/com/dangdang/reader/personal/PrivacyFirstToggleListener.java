/*
 * Listens to a PrivacyActivity SlipPButton and takes no action when its checked state changes,
 * whichever way it goes.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.view.SlipPButton;

/**
 * 隐私开关，状态变化不做处理
 *
 */
final class PrivacyFirstToggleListener implements SlipPButton.OnChangedListener {

	final PrivacyActivity activity;
	
	PrivacyFirstToggleListener(PrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(SlipPButton sender, boolean checkState) {

	}
	
}

/*
 * Sends each tap on its view to LaunchUtils.launchContact with PersonalReaderActivity as the
 * context; which page opens is decided inside LaunchUtils.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.reader.utils.LaunchUtils;

/**
 * 联系我们
 */
final class ContactClickListener implements OnClickListener {

	final PersonalReaderActivity activity;

	ContactClickListener(PersonalReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        LaunchUtils.launchContact(activity);
	}
}

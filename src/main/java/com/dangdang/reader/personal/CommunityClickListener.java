/*
 * Opens the community page from PersonalReadActivityActivity through LaunchUtils.launchCommunity.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 进入社区
 */
final class CommunityClickListener implements OnClickListener {

	final PersonalReadActivityActivity activity;

	CommunityClickListener(PersonalReadActivityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// The launch happens only when ClickUtil.checkFastClick() returns false; otherwise the
		// click is ignored.
		if (!ClickUtil.checkFastClick()) {
			LaunchUtils.launchCommunity(activity);
		}
	}
}

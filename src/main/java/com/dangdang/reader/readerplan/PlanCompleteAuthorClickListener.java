/*
 * Click handler that opens another user's personal page for the user info given at construction,
 * passing that user's getPubCustId value and nickname.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.reader.personal.OtherPersonalActivity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.zframework.utils.ClickUtil;

final class PlanCompleteAuthorClickListener implements View.OnClickListener {
	final PlanCompleteActivity	activity;

	final UserBaseInfo			userInfo;

	PlanCompleteAuthorClickListener(PlanCompleteActivity activity,
									UserBaseInfo userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	public final void onClick(View v) {
		// Fast repeated taps are dropped, and without user info nothing opens, so a null user
		// never reaches the launch.
		if (!ClickUtil.checkFastClick() && this.userInfo != null)
			OtherPersonalActivity.launch(this.activity, this.userInfo.getPubCustId(), this.userInfo.getNickName());
	}
}

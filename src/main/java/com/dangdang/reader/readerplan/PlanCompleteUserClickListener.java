/*
 * Click handler that opens the personal page of a user set at construction, using the getPubCustId
 * value and nickname of that user info.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.reader.personal.OtherPersonalActivity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.zframework.utils.ClickUtil;

final class PlanCompleteUserClickListener implements View.OnClickListener {
	final PlanCompleteActivity	activity;

	final UserBaseInfo			userInfo;

	PlanCompleteUserClickListener(PlanCompleteActivity activity,
								  UserBaseInfo userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	public final void onClick(View v) {
		// Nothing opens on a fast repeated tap or when no user info was given, so the launch never
		// sees a null user.
		if (!ClickUtil.checkFastClick() && this.userInfo != null)
			OtherPersonalActivity.launch(this.activity, this.userInfo.getPubCustId(), this.userInfo.getNickName());
	}
}

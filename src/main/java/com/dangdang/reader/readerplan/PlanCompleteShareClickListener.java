/*
 * Click handler that opens the personal page of the user given at construction, passing the
 * getPubCustId value and nickname from that user info.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.reader.personal.OtherPersonalActivity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.zframework.utils.ClickUtil;

final class PlanCompleteShareClickListener implements View.OnClickListener {
	final PlanCompleteActivity	activity;

	final UserBaseInfo			userInfo;

	PlanCompleteShareClickListener(PlanCompleteActivity activity,
								   UserBaseInfo userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;
	}

	public final void onClick(View v) {
		// Both fast repeated taps and a null user are ignored, so the launch only runs with user
		// info present.
		if (!ClickUtil.checkFastClick() && this.userInfo != null)
			OtherPersonalActivity.launch(this.activity, this.userInfo.getPubCustId(), this.userInfo.getNickName());
	}
}

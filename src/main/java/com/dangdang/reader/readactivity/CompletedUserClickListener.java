/*
 * Opens the personal page of the user bound at construction when that user is tapped on the
 * completed-activity screen. It uses the user's public id and nickname.
 */
package com.dangdang.reader.readactivity;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.OtherPersonalActivity;

final class CompletedUserClickListener implements View.OnClickListener {
	
	private final ReadActivityCompletedActivity activity;
	
	private final UserBaseInfo userInfo;
	
	CompletedUserClickListener(ReadActivityCompletedActivity act, UserBaseInfo uv) {
		activity = act;
		userInfo = uv;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			// activity.context is cast to Activity for the launch. Any exception is printed and
			// the tap then does nothing.
			OtherPersonalActivity.launch((Activity) activity.context, userInfo.getPubCustId(), userInfo.getNickName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Opens the personal page of the ranked user bound at construction, using the public id and
 * nickname from that UserBaseInfo.
 */
package com.dangdang.reader.readactivity;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.OtherPersonalActivity;

final class RankUserClickListener implements View.OnClickListener {
	private final UserBaseInfo userInfo;
	
	private final ReadActivityMemberRankListActivity activity;
	
	RankUserClickListener(ReadActivityMemberRankListActivity act, UserBaseInfo userBaseInfo) {
		activity = act;
		userInfo = userBaseInfo;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			// activity.context is cast to Activity for the launch. Any exception is printed and
			// the tap is ignored.
			OtherPersonalActivity.launch((Activity) activity.context, userInfo.getPubCustId(), userInfo.getNickName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

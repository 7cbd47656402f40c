/*
 * Opens the personal page of the tapped member, using the Integer position that MemberRankAdapter
 * stores on each avatar as the index into its rankList.
 */
package com.dangdang.reader.readactivity.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder.MyTrainingRankBean;

final class MemberRankClickListener implements View.OnClickListener {
	final MemberRankAdapter adapter;
	
	MemberRankClickListener(final MemberRankAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		try {
			// Any failure here, such as a missing tag, an out-of-range index or a context that is
			// not an Activity, is caught and printed, so the tap does nothing.
			int index = (Integer)v.getTag();
			MyTrainingRankBean rankBean = adapter.rankList.get(index);
			UserBaseInfo userInfo = rankBean.getMyUserInfo();
			OtherPersonalActivity.launch((Activity)adapter.context, 
					userInfo.getPubCustId(), userInfo.getNickName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

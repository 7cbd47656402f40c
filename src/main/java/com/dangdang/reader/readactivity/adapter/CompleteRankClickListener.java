/*
 * Opens the personal page of the user whose avatar was tapped, taking the row index from the
 * view's Integer tag and the Activity from the adapter's context.
 */
package com.dangdang.reader.readactivity.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder.MyTrainingRankBean;

final class CompleteRankClickListener implements View.OnClickListener {
	final CompleteRankAdapter adapter;
	
	CompleteRankClickListener(final CompleteRankAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		try {
			// A null or non-Integer tag, an index outside rankList or a context that is not an
			// Activity throws, and the catch only prints it.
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

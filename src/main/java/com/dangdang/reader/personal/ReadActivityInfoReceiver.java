/*
 * Keeps PersonalReadActivityActivity's list in step with broadcasts: a read-activity change
 * updates matching entries in place, and a read-plan refresh action triggers a pull-down refresh.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.ReadActivityInfo;

/**
 * 阅读活动状态改变
 */
final class ReadActivityInfoReceiver extends BroadcastReceiver {

	final PersonalReadActivityActivity activity;

	ReadActivityInfoReceiver(PersonalReadActivityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ACTION_READ_ACTIVITY_INFO_CHANGE".equals(action)) {
			ArticleInfo articleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_READ_ACTIVITY_INFO");
			for (ReadActivityInfo item : activity.activityList) {
				// Entries are matched by digest id; every match gets the new finish, completion
				// and join figures, and entries with no match are left alone.
				if (articleInfo.getMediaDigestId().equals(item.getDigestId())) {
					item.setFinishPeople(articleInfo.getPlanActivityInfo().getFinishPeople());
					item.setCompletion(articleInfo.getPlanActivityInfo().getCompletion());
					item.setJoinPeople(articleInfo.getPlanActivityInfo().getJoinPeople());
				}
			}
			// The adapter is notified once after the loop, even when nothing matched.
			activity.adapter.notifyDataSetChanged();
		} else if ("com.dangdang.reader.action.refresh.readplan.list".equals(action)) {
			activity.onPullDownRefresh();
		}
	}
}

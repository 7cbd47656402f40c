/*
 * Refreshes the read-activity row last tapped in a ReadActivityView when an
 * ACTION_READ_ACTIVITY_INFO_CHANGE broadcast arrives with an ArticleInfo in
 * EXTRA_READ_ACTIVITY_INFO. The row is the activityView that ReadActivityArticleClickListener
 * stores, and its item comes from the row's R.id.tag_1 tag.
 */
package com.dangdang.reader.find.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.ArticleListItem;

final class ReadActivityReceiver extends BroadcastReceiver {
    final ReadActivityView readActivityView;

    ReadActivityReceiver(ReadActivityView readActivityView) {
        this.readActivityView = readActivityView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_READ_ACTIVITY_INFO_CHANGE".equals(action)) {
            ArticleInfo info = (ArticleInfo) intent.getSerializableExtra("EXTRA_READ_ACTIVITY_INFO");
            // While activityView is null no row has been tapped yet, so the broadcast is ignored.
            if (readActivityView.activityView != null) {
                ArticleListItem item = (ArticleListItem) readActivityView.activityView.getTag(R.id.tag_1);
                // Finish, completion and join counts are copied only for the same media digest id;
                // the row is redrawn either way, with unchanged data when the ids differ.
                if (item.getMediaDigestId().equals(info.getMediaDigestId())) {
                    item.getPlanActivityInfo().setFinishPeople(info.getPlanActivityInfo().getFinishPeople());
                    item.getPlanActivityInfo().setCompletion(info.getPlanActivityInfo().getCompletion());
                    item.getPlanActivityInfo().setJoinPeople(info.getPlanActivityInfo().getJoinPeople());
                }
                readActivityView.activityView.showDatas(item.getPlanActivityInfo());
            }
        }
    }
}

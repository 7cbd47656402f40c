/*
 * Handles "ACTION_READ_ACTIVITY_INFO_CHANGE" for CommColumnReadActivityFragment. It copies the
 * finish count, completion and join count from the broadcast article's plan activity info into
 * each articleList entry with the same media digest id, then redraws the list.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.ArticleListItem;

final class ReadActivityReceiver extends BroadcastReceiver {
    final CommColumnReadActivityFragment fragment;

    ReadActivityReceiver(CommColumnReadActivityFragment readActivityFrag) {
        super();
        fragment = readActivityFrag;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_READ_ACTIVITY_INFO_CHANGE".equals(action)) {
            ArticleInfo articleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_READ_ACTIVITY_INFO");

            // The loop does not stop at the first match, so every entry with that media digest id
            // gets the new counts. The adapter is notified even when nothing matched.
            for (ArticleListItem item : fragment.articleList) {
                if (articleInfo.getMediaDigestId().equals(item.getMediaDigestId())) {
                    item.getPlanActivityInfo().setFinishPeople(articleInfo.getPlanActivityInfo().getFinishPeople());
                    item.getPlanActivityInfo().setCompletion(articleInfo.getPlanActivityInfo().getCompletion());
                    item.getPlanActivityInfo().setJoinPeople(articleInfo.getPlanActivityInfo().getJoinPeople());
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Applies broadcasts about posts to the favorite card list. Vote changes, favor changes and
 * reading-plan progress are matched to cards by post id and copied onto each match, and the
 * adapter is refreshed once per broadcast. Action strings must match the senders exactly; unknown
 * actions are ignored.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.VoteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FavorCardReceiver extends BroadcastReceiver {
    final PersonalFavorCardActivity activity;
    FavorCardReceiver(PersonalFavorCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_VOTE_INFO_CHANGE".equals(action)) {
            ArticleInfo article = (ArticleInfo) intent.getSerializableExtra("EXTRA_VOTE_ARTICLE_INFO");
            for (CardItem item : activity.favorAdapter.cards) {
                if(article.getMediaDigestId().equals(item.postId)) {
                    // This first assignment is replaced a few lines below by a trimmed copy.
                    item.voteInfo = article.getVoteInfo();
                    // Sorting works on a new list, so the article's own item list keeps its order.
                    List<VoteInfo.VoteItem> entries = new ArrayList<VoteInfo.VoteItem>();
                    entries.addAll(article.getVoteInfo().getItems());
                    Collections.sort(entries, new VoteItemComparator2(this));
                    VoteInfo vote = new VoteInfo();
                    // Only the three most-voted options are kept: five options with counts 9, 7,
                    // 4, 2, 1 leave 9, 7, 4, and three or fewer options are kept whole.
                    if (entries.size() > 3)
                        vote.setItems(entries.subList(0, 3));
                    else
                        vote.setItems(entries);
                    item.voteInfo = vote;
                    // The total comes from the full vote info, so it still counts votes on options
                    // cut off above.
                    item.voteInfo.setVoteCount(article.getVoteInfo().getVoteCount());
                }
            }
            activity.adapter.notifyDataSetChanged();
        } else if ("ACTION_FAVOR_POST".equals(action)) {
            ArticleInfo article = (ArticleInfo) intent.getSerializableExtra("EXTRA_FAVOR_STATE_POST");
            for (CardItem item : activity.favorAdapter.cards) {
                if (article.getMediaDigestId().equals(item.postId)) {
                    item.isfavor = article.isStoreUp();
                }
            }
            activity.adapter.notifyDataSetChanged();
        } else if ("ACTION_READ_ACTIVITY_INFO_CHANGE".equals(action)) {
            ArticleInfo article = (ArticleInfo) intent.getSerializableExtra("EXTRA_READ_ACTIVITY_INFO");
            for (CardItem item : activity.favorAdapter.cards) {
                if(article.getMediaDigestId().equals(item.postId)) {
                    // Only finishers, completion and joiners are copied; the card's other plan
                    // fields keep their values.
                    item.getPlanActivityInfo().setFinishPeople(article.getPlanActivityInfo().getFinishPeople());
                    item.getPlanActivityInfo().setCompletion(article.getPlanActivityInfo().getCompletion());
                    item.getPlanActivityInfo().setJoinPeople(article.getPlanActivityInfo().getJoinPeople());
                }
            }
            activity.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Applies broadcasts about comments, praise, votes and reading activities to
 * OtherPersonalActivity's card data, then refreshes its adapter; nothing happens while currentCard
 * is null. Comment and praise actions change currentCard only, the vote action replaces its
 * voteInfo with the three most-voted items, and the reading-activity action copies progress counts
 * into every card whose postId matches.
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

final class OtherPersonalReceiver extends BroadcastReceiver {
    //region Final Fields
    final OtherPersonalActivity activity;
    //endregion

    //region Constructors
    OtherPersonalReceiver(OtherPersonalActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region BroadcastReceiver
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.activity.currentCard != null) {
            String action = intent.getAction();
            // Defaults to 0 and is used only by the two comment actions.
            int commentNum = intent.getIntExtra("commentNum", 0);
            if (action == null) {
                return;
            }

            switch (action) {
                default:
                    return;
                case "action_dd_comment_num":
                    // Both comment actions store the absolute count from the broadcast rather than
                    // adding or subtracting.
                    this.activity.currentCard.commentCount = commentNum;
                    break;
                case "action_dd_reduce_comment_num":
                    this.activity.currentCard.commentCount = commentNum;
                    break;
                case "action_dd_praise_num":
                case "ACTION_CHANNEL_DETAIL_PRAISE_NUM":
                case "ACTION_BAR_UPDATE_COMMENT_PRAISE":
                    // Each praise broadcast marks the card praised and adds one, so the same
                    // broadcast received twice counts twice.
                    this.activity.currentCard.isPraise = 1;
                    this.activity.currentCard.praiseCount += 1;
                    break;
                case "ACTION_VOTE_INFO_CHANGE":
                    ArticleInfo articleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_VOTE_ARTICLE_INFO");
                    // Copying into a new list keeps the sort from reordering the list inside the
                    // broadcast's ArticleInfo.
                    List<VoteInfo.VoteItem> list = new ArrayList<>();
                    list.addAll(articleInfo.getVoteInfo().getItems());
                    Collections.sort(list, new VoteItemComparator(this));
                    VoteInfo voteInfo = new VoteInfo();
                    // Keeps the top three: counts 9, 5, 5 and 2 leave 9, 5, 5; equal counts keep
                    // their input order because Collections.sort is stable.
                    if (list.size() > 3) {
                        voteInfo.setItems(list.subList(0, 3));
                    }
                    else {
                        voteInfo.setItems(list);
                    }
                    this.activity.currentCard.voteInfo = voteInfo;
                    // The total comes from the broadcast's VoteInfo, so it still includes votes
                    // for items cut from the list.
                    this.activity.currentCard.voteInfo.setVoteCount(articleInfo.getVoteInfo().getVoteCount());
                    break;
                case "ACTION_READ_ACTIVITY_INFO_CHANGE":
                    ArticleInfo planArticleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_READ_ACTIVITY_INFO");
                    for (CardItem item : this.activity.cards) {
                        // Several cards with the same postId are all updated.
                        if (planArticleInfo.getMediaDigestId().equals(item.postId)) {
                            item.getPlanActivityInfo().setFinishPeople(planArticleInfo.getPlanActivityInfo().getFinishPeople());
                            item.getPlanActivityInfo().setCompletion(planArticleInfo.getPlanActivityInfo().getCompletion());
                            item.getPlanActivityInfo().setJoinPeople(planArticleInfo.getPlanActivityInfo().getJoinPeople());
                        }
                    }
                    break;
            }
            this.activity.adapter.notifyDataSetChanged();
        }
    }
    //endregion
}

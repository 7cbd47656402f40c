/*
 * On ACTION_VOTE_INFO_CHANGE, updates each card whose postId equals the changed article's media
 * digest id. The card's vote items are copied, sorted by vote count from highest, and cut to the
 * first three. The total vote count still comes from the full vote info. The adapter is then
 * refreshed once, even if no card matched.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.VoteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人主页--帖子--卡片
 */
final class PersonalPostCardVoteReceiver extends BroadcastReceiver {

    final PersonalPostCardFragment fragment;

    PersonalPostCardVoteReceiver(PersonalPostCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_VOTE_INFO_CHANGE".equals(action)) {
            ArticleInfo changed = (ArticleInfo) intent.getSerializableExtra("EXTRA_VOTE_ARTICLE_INFO");
            for (CardItem item : fragment.postListState.cards) {
                if (changed.getMediaDigestId().equals(item.postId)) {
                    item.voteInfo = changed.getVoteInfo();
                    // Sorting a copy leaves the list returned by getItems in its own order.
                    List<VoteInfo.VoteItem> likesList = new ArrayList<VoteInfo.VoteItem>();
                    likesList.addAll(changed.getVoteInfo().getItems());
                    // VoteItemComparator puts the highest counts first. Collections.sort is
                    // stable, so tied items keep their original order.
                    Collections.sort(likesList, new VoteItemComparator(this)); // 排序
                    
                    VoteInfo votes = new VoteInfo();
                    if (likesList.size() > 3) {
                        // subList is a view on likesList. For example, 5 items keep only the 3
                        // with the most votes.
                        votes.setItems(likesList.subList(0, 3)); // 只取票数前3的
                    } else {
                        votes.setItems(likesList);
                    }
                    item.voteInfo = votes;
                    // For example, 10 votes spread over 5 items still reads 10, though only 3
                    // items remain.
                    item.voteInfo.setVoteCount(changed.getVoteInfo().getVoteCount());
                }
            }
            fragment.postAdapter.notifyDataSetChanged();
        }
    }
}

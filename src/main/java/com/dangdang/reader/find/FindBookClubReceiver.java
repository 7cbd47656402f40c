/*
 * Applies broadcasts from other screens to the book-club list the activity holds, so that counts,
 * praise flags, votes and removals show without a reload. Single-item actions edit the activity's
 * currentInfo, while list-wide actions search bookClubInfos by digest id. Every path that changes
 * data ends with adapter.notifyDataSetChanged. Both deletion paths also show the empty prompt once
 * the adapter has no rows left. VoteItemComparator supplies the ordering used to trim vote items.
 */
package com.dangdang.reader.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.find.domain.BookClubInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class FindBookClubReceiver extends BroadcastReceiver {
    final FindBookClubActivity activity;

    FindBookClubReceiver(FindBookClubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every branch but the list-wide ones edits activity.currentInfo, so those branches ignore
        // the broadcast while it is not set.
        String action = intent.getAction();
        // The count is read once for both comment branches. A broadcast without the extra gets the
        // default 0, which those branches then store as the count.
        int num = intent.getIntExtra("commentNum", 0);
        // Both praise actions are handled alike: the item is marked praised and its count goes up
        // by one. A repeated broadcast adds one again.
        if ("action_dd_praise_num".equals(action) || "ACTION_CHANNEL_DETAIL_PRAISE_NUM".equals(action)) {
            if (activity.currentInfo == null)
                return;
            activity.currentInfo.setIsPraise(1);
            activity.currentInfo.setPraiseCount(activity.currentInfo.getPraiseCount() + 1);
        } else if ("action_dd_comment_num".equals(action)) {
            if (activity.currentInfo == null)
                return;
            activity.currentInfo.setCommentCount(num);
        } else if ("action_dd_reduce_comment_num".equals(action)) {
            if (activity.currentInfo == null)
                return;
            activity.currentInfo.setCommentCount(num);
        } else if ("action_channel_top".equals(action)) {
            // Returns early, because scrolling changes no data and needs no refresh.
            FindBookClubActivity.scrollToTop(activity);
            return;
        } else if ("android.dangdang.reader.action.channel.delete.article.success".equals(action)) {
            // The long id is turned into a string so it can be compared with digest ids. A missing
            // extra becomes "0".
            String articleId = String.valueOf(intent.getLongExtra("article_id", 0L));
            // Removes the items of the article whose id the intent carries.
            Iterator<BookClubInfo> deleted = activity.bookClubInfos.iterator();
            while (deleted.hasNext()) {
                BookClubInfo info = deleted.next();
                if (articleId.equals(info.getDigestId())) {
                    // Removing through the iterator lets the scan go on, so every item with that
                    // digest id is dropped.
                    deleted.remove();
                    // Clearing currentInfo stops later count broadcasts from editing an item that
                    // is no longer listed.
                    if (info == activity.currentInfo)
                        activity.currentInfo = null;
                }
            }
            activity.adapter.notifyDataSetChanged();
            if (activity.adapter.getCount() <= 0)
                FindBookClubActivity.showEmptyPrompt(activity, activity.rootLayout);
            return;
        } else if ("ACTION_BAR_DEL_ARTICLE".equals(action)) {
            String digestId = intent.getStringExtra("EXTRA_BAR_DIGEST_ID");
            // Only the first match is removed. The removal goes through the list, and the loop
            // breaks at once so the iterator is not used again after the list has changed.
            Iterator<BookClubInfo> iterator = activity.bookClubInfos.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                BookClubInfo info = iterator.next();
                if (info.getDigestId().equals(digestId)) {
                    activity.bookClubInfos.remove(info);
                    break;
                }
            } while (true);
            activity.adapter.notifyDataSetChanged();
            if (activity.adapter.getCount() <= 0)
                FindBookClubActivity.showEmptyPrompt(activity, activity.rootLayout);
            return;
        } else if ("ACTION_BAR_UPDATE_COMMENT_PRAISE".equals(action)) {
            // The comment count, praise flag and praise count of the first item whose digest id
            // matches are overwritten from the article. Items that do not match are left as they
            // were.
            ArticleInfo articleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_BAR_ARTICLE_INFO");
            Iterator<BookClubInfo> iterator2 = activity.bookClubInfos.iterator();
            do {
                if (!iterator2.hasNext())
                    break;
                BookClubInfo info = iterator2.next();
                if (info.getDigestId().equals(articleInfo.getMediaDigestId())) {
                    info.setCommentCount(articleInfo.getCommentNum());
                    if (articleInfo.isPraise())
                        info.setIsPraise(1);
                    else
                        info.setIsPraise(0);
                    info.setPraiseCount(articleInfo.getPraiseNum());
                    break;
                }
            } while (true);
            activity.adapter.notifyDataSetChanged();
            return;
        } else {
            // Any other action is ignored without a refresh.
            if (!("ACTION_VOTE_INFO_CHANGE".equals(action)))
                return;
            ArticleInfo articleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_VOTE_ARTICLE_INFO");
            Iterator<BookClubInfo> iterator3 = activity.bookClubInfos.iterator();
            BookClubInfo info;
            do {
                // When no item matches, the adapter is refreshed and the method returns without
                // changing any vote.
                if (!iterator3.hasNext()) {
                    activity.adapter.notifyDataSetChanged();
                    return;
                }
                info = iterator3.next();
            } while (!info.getDigestId().equals(articleInfo.getMediaDigestId()));

            // Sorting a new list leaves the article's own item order untouched.
            List<VoteInfo.VoteItem> items = new ArrayList<VoteInfo.VoteItem>();
            items.addAll(articleInfo.getVoteInfo().getItems());
            Collections.sort(items, new VoteItemComparator(this));
            VoteInfo voteInfo = new VoteInfo();
            // Keeps the three items with the most votes. For counts [9, 7, 4, 2, 1], the item
            // holds 9, 7 and 4.
            if (items.size() > 3)
                voteInfo.setItems(items.subList(0, 3));
            else
                voteInfo.setItems(items);
            info.setVoteInfo(voteInfo);
            // The total comes from the full vote rather than from the three kept items, so the
            // adapter's progress bars measure each item against all votes cast.
            info.getVoteInfo().setVoteCount(articleInfo.getVoteInfo().getVoteCount());
        }
        activity.adapter.notifyDataSetChanged();
    }
}

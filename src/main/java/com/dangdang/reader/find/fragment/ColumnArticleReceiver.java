/*
 * Applies app broadcasts to the list state of CommColumnArticleFragment, choosing a branch by the
 * intent action. Praise actions mark the fragment's currentEntity as praised, and comment-count
 * actions only redraw the list. "action_channel_top" scrolls to the top, and two delete actions
 * remove the matching entry from digestList. Login reloads the list and logout clears it. Every
 * branch reads or changes the fragment's digestList and adapter directly, and most end by
 * notifying the adapter.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.home.domain.HomeDigestListHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ColumnArticleReceiver extends BroadcastReceiver {
    final CommColumnArticleFragment fragment;

    ColumnArticleReceiver(CommColumnArticleFragment commFragment) {
        super();
        fragment = commFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int commentNum = intent.getIntExtra("commentNum", 0);
        // Three praise actions share one branch. None of them reads an extra, so the entity marked
        // as praised is the fragment's currentEntity, not an entry looked up from the intent.
        if ("action_dd_praise_num".equals(action)
                || "ACTION_CHANNEL_DETAIL_PRAISE_NUM".equals(action)
                || "ACTION_BAR_UPDATE_COMMENT_PRAISE".equals(action)) {
            if (fragment.currentEntity != null) {
                fragment.currentEntity.getDigest().setIsPraise(1);
                fragment.adapter.notifyDataSetChanged();
            }
        } else if ("action_dd_comment_num".equals(action)) {
            // No count is changed here; the branch only asks the adapter to redraw, and only while
            // currentEntity is set.
            if (fragment.currentEntity != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        } else if ("action_dd_reduce_comment_num".equals(action)) {
            if (fragment.currentEntity != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        } else if ("action_channel_top".equals(action)) {
            fragment.scrollToTop();
        } else if ("android.dangdang.reader.action.channel.delete.article.success".equals(action)) {
            // A missing "article_id" extra reads as 0, which matches only an entry whose digest id
            // is 0.
            long articleId = intent.getLongExtra("article_id", 0);
            // Removes the entry whose article id was sent. When the list ends up empty, the empty
            // state is shown.
            HomeDigestListHolder.DigestListEntity deleted = null;
            for (HomeDigestListHolder.DigestListEntity entity : fragment.digestList) {
                if (entity.getDigest().getId() == articleId) {
                    deleted = entity;
                    break;
                }
            }
            fragment.digestList.remove(deleted);
            fragment.reload();
            fragment.adapter.notifyDataSetChanged();
            if (fragment.adapter.getCount() <= 0) {
                fragment.showEmptyPrompt();
            }
        } else if ("ACTION_BAR_DEL_ARTICLE".equals(action)) {
            String barDigestId = intent.getStringExtra("EXTRA_BAR_DIGEST_ID");
            HomeDigestListHolder.DigestListEntity removed = null;
            for (HomeDigestListHolder.DigestListEntity entity : fragment.digestList) {
                // The long id is turned into its decimal string so it can be compared with the
                // string extra: id 42 matches "42". A missing extra is null and matches nothing.
                String digestId = "" + entity.getDigest().getId();

                if (digestId.equals(barDigestId)) {
                    removed = entity;
                    break;
                }
            }

            fragment.digestList.remove(removed);
            fragment.adapter.notifyDataSetChanged();
            if (fragment.adapter.getCount() <= 0) {
                // Unlike the other delete branch, this one does not reload, and it shows the
                // no-data prompt rather than the empty prompt.
                fragment.showNoDataPrompt();
            }
        } else if ("ACTION_VOTE_INFO_CHANGE".equals(action)) {
            ArticleInfo articleInfo = (ArticleInfo) intent.getSerializableExtra("EXTRA_VOTE_ARTICLE_INFO");

            // Entries are matched by comparing the digest id, as a decimal string, with the
            // article's media digest id. Only the first match is handled.
            for (HomeDigestListHolder.DigestListEntity listEntity : fragment.digestList) {
                String mdigestId = "" + listEntity.getDigest().getId();
                if (mdigestId.equals(articleInfo.getMediaDigestId())) {
                    List<VoteInfo.VoteItem> voteItems = new ArrayList<VoteInfo.VoteItem>();
                    voteItems.addAll(articleInfo.getVoteInfo().getItems());
                    // VoteItemComparator orders the copied items by vote count, highest first.
                    Collections.sort(voteItems, new VoteItemComparator(this));

                    VoteInfo voteInfo = new VoteInfo();
                    if (voteItems.size() > 3) {
                        voteInfo.setItems(voteItems.subList(0, 3));
                    } else {
                        voteInfo.setItems(voteItems);
                    }
                    break;
                }
            }
            // The adapter is notified whether or not any entry matched.
            fragment.adapter.notifyDataSetChanged();
        } else if ("com.dangdang.reader.action.login.success".equals(action)) {
            fragment.reload();
        } else if ("com.dangdang.reader.action.logout.success".equals(action)) {
            // The list is emptied before the login prompt is shown and the adapter is told, so
            // none of the previous items stay on screen after logout.
            fragment.digestList.clear();
            fragment.showLoginPrompt();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

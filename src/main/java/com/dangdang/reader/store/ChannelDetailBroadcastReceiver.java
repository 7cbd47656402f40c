/*
 * Keeps the channel detail screen in step with events broadcast elsewhere in the app. It reads the
 * action and routes it: praise and comment counts update one article in the adapter, a top request
 * scrolls up, a login reloads the channel, a deletion drops an article, and a subscribe change
 * rebinds both subscribe controls. The article to touch is the one at the activity's packageIndex
 * and articleIndex, which must be set before these broadcasts arrive.
 */
package com.dangdang.reader.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;

final class ChannelDetailBroadcastReceiver extends BroadcastReceiver {

    ChannelDetailBroadcastReceiver(ChannelDetailActivity channeldetailactivity)
    {
        activity = channeldetailactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Intent intent1 = intent;
        String s = intent1.getAction();
        // Runs before the action is examined, so the adapter's article flag is refreshed on every
        // broadcast, whatever its action.
        activity.adapter.setIsArticle(activity.hasArticle);
        // Read for every action but used only by the two comment actions; a missing extra gives 0,
        // formatted by getNewNumber.
        int i = intent1.getIntExtra("commentNum", 0);
        String s1 = Utils.getNewNumber(i, false);
        if("action_dd_praise_num".equals(s))
        {
            Article article = activity.adapter.getArticlePackageList().get(activity.packageIndex).getArticlePackage().get(activity.articleIndex);
            // Praise adds one to the stored count: "12" becomes 13 before formatting. A count that
            // does not parse falls back to -1 and so becomes 0.
            String s2 = Utils.getNewNumber(1 + StringParseUtil.parseInt(article.getTopCnt(), -1), false);
            article.setIsPraise(true);
            article.setTopCnt(s2);
            activity.adapter.notifyDataSetChanged();
        } else
        if("action_dd_comment_num".equals(s))
        {
            Article article1 = activity.adapter.getArticlePackageList().get(activity.packageIndex).getArticlePackage().get(activity.articleIndex);
            // The comment count is replaced with the broadcast's total, not incremented.
            article1.setCommentNum(s1);
            activity.adapter.notifyDataSetChanged();
        } else
        if("action_dd_reduce_comment_num".equals(s))
        {
            Article article2 = activity.adapter.getArticlePackageList().get(activity.packageIndex).getArticlePackage().get(activity.articleIndex);
            // Same as the add case: the new total comes in the extra, so a decrease also just
            // overwrites the count.
            article2.setCommentNum(s1);
            activity.adapter.notifyDataSetChanged();
        } else
        if("action_channel_top".equals(s))
            activity.scrollToTop();
        else
        if("com.dangdang.reader.action.login.success".equals(s))
            activity.requestChannelInfo(true);
        else
        if("android.dangdang.reader.action.channel.delete.article.success".equals(s))
        {
            if(intent1 != null)
            {
                // An intent with no article id passes 0 to removeArticle.
                long l = intent1.getLongExtra("article_id", 0L);
                activity.removeArticle(l);
            }
        } else
        if("android.dangdang.reader.action.channel.subscribe.op.success".equals(s) && intent1 != null)
        {
            // Without the extra the current status is kept, and both subscribe views are still
            // rebound with it.
            activity.subscribeStatus = intent1.getIntExtra("subscribe_status", activity.subscribeStatus);
            activity.bindSubscribeButton(activity.subscribeStatus);
            activity.bindBottomSubscribe();
        }
    }

    final ChannelDetailActivity activity;
}

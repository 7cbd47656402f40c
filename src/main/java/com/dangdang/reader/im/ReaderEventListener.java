/*
 * Receives IM SDK events and turns custom push payloads into home-list entries. onEvent posts each
 * event to a Handler made in the constructor, so EventDispatchTask runs later on that Handler's
 * thread, one event at a time in arrival order. That task calls back into handleCustomMessage for
 * custom bodies and uses the shared context field for storage. handleCustomMessage reads the
 * payload's "type" and builds a HomeMessage with number 1, the current IM id as user id and, in
 * most branches, the raw payload as contentJson, then hands it to ImMessageHelper. The
 * subscription-update type instead stores one entry per media item.
 */
package com.dangdang.reader.im;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.bar.domain.PraiseInfo;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.zframework.log.LogM;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

/**
 * 监听接收到消息
 */
public final class ReaderEventListener implements EMEventListener
{
    /**
     * Package-private so that EventDispatchTask can use it for every database, notifier and
     * broadcast call.
     */
    Context context;
    /**
     * Bound to the Looper of the thread that builds this listener, so every posted
     * EventDispatchTask runs there, in posting order.
     */
    private Handler handler;

    /**
     * Must be called on a thread that has a Looper, such as the main thread, because new Handler()
     * throws otherwise.
     */
    public ReaderEventListener(Context context)
    {
        this.context = context;
        this.handler = new Handler();
    }

    @Override
    public final void onEvent(EMNotifierEvent event)
    {
        LogM.e("DDReaderEventListener", event.toString());
        // Posting instead of handling inline moves all database and broadcast work off the calling
        // thread and onto the Handler's thread.
        this.handler.post(new EventDispatchTask(this, event));
    }

    /**
     * Turns one custom IM payload into at most one HomeMessage, picked by its "type" field, and
     * stores it through ImMessageHelper at the end. Unknown types, "channel_artical" and a payload
     * that parses to null store nothing. "channel_booklist" and
     * "customer_subscription_media_update" do their own delivery and leave messageToStore null.
     * A missing nested object makes its getter throw. On the dispatch path the caller catches
     * that.
     */
    final void handleCustomMessage(String payload)
    {
        // fastjson returns null for a null payload, and the check below turns that into a no-op.
        // Malformed JSON throws instead.
        JSONObject payloadJson = JSON.parseObject(payload);
        // Stays null unless a branch below builds a complete entry. An exception in any branch
        // leaves it null and propagates to the caller.
        HomeMessage messageToStore = null;
        String pushType;
        BarInfo barInfo;
        CommentInfo commentInfo;
        PraiseInfo praiseInfo;
        ArticleInfo articleInfo;
        DDReaderRoster roster;
        if (payloadJson != null)
        {
            // A payload without "type" gives null, which matches no branch, so nothing is stored.
            pushType = payloadJson.getString("type");
            if ("channel_booklist".equals(pushType))
            {
                // Every branch parses the payload again into its own json object and reads the
                // same fields that payloadJson holds.
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // The nested "channel" string is parsed into a ChannelInfo, and its title becomes
                // the entry title.
                ChannelInfo channel = JSON.parseObject(json.getString("channel"), ChannelInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                message.setTitle(channel.getTitle());
                message.setContentJson(payload);
                // The msgId is the bare channel id here, while the monthly-payment branches prefix
                // it with the type.
                message.setMsgId(channel.getChannelId());
                // Each entry is tagged with the IM id of the current session, read at handling
                // time rather than taken from the payload.
                message.setUserId(IMSessionManager.getInstance().getIMId());
                // fastjson's getLongValue gives 0 for a missing sendTime, so 0 falls back to the
                // current time. The branches below repeat this rule.
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                // This goes straight to the notifier and leaves messageToStore null, so this type
                // never reaches ImMessageHelper.
                IMNotifier.onIMCustomNotifyMessage(this.context, message);
            }
            else if ("channel_artical".equals(pushType))
            {
                // 频道文章推送，不处理
            }
            else if ("channel_monthly_payment".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // Each monthly-payment branch repeats the booklist fields. The only differences
                // are the prefixed msgId and that the entry is stored rather than notified.
                ChannelInfo channel = JSON.parseObject(json.getString("channel"), ChannelInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                message.setTitle(channel.getTitle());
                message.setContentJson(payload);
                // Example: channel id 7 gives "channel_monthly_payment7" here, and
                // "channel_monthly_payment_succes7" and "channel_monthly_payment_fail7" in the
                // next two branches, so the three results for one channel get distinct ids.
                message.setMsgId(type + channel.getChannelId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("channel_monthly_payment_succes".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                ChannelInfo channel = JSON.parseObject(json.getString("channel"), ChannelInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                message.setTitle(channel.getTitle());
                message.setContentJson(payload);
                message.setMsgId(type + channel.getChannelId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("channel_monthly_payment_fail".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                ChannelInfo channel = JSON.parseObject(json.getString("channel"), ChannelInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                message.setTitle(channel.getTitle());
                message.setContentJson(payload);
                message.setMsgId(type + channel.getChannelId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("bar".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // The bar's name becomes the title and its bar id becomes the msgId, without a
                // prefix.
                barInfo = JSON.parseObject(json.getString("bar"), BarInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(barInfo.getBarName());
                message.setMsgId(barInfo.getBarId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("bar_post_comment".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // The comment and praise branches set the title to the payload's content and never
                // call setContent. Here the msgId is the nested comment id.
                commentInfo = JSON.parseObject(json.getString("commentVo"), CommentInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(content);
                message.setMsgId(commentInfo.getCommentId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("bar_post_prize".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // The msgId is the id of the nested praise record from "praiseVo".
                praiseInfo = JSON.parseObject(json.getString("praiseVo"), PraiseInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(content);
                message.setMsgId(praiseInfo.getPraiseInfoId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("bar_post_comment_reply".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // Same shape as bar_post_comment. The reply is keyed by the comment id found in
                // "commentVo".
                commentInfo = JSON.parseObject(json.getString("commentVo"), CommentInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(content);
                message.setMsgId(commentInfo.getCommentId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("bar_post_top".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // The nested "article" object supplies only the media digest id used for the
                // msgId, and the title comes from content.
                articleInfo = JSON.parseObject(json.getString("article"), ArticleInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(content);
                // The suffix keeps the two article pushes apart: digest id 55 gives
                // "55bar_post_top" here and "55bar_post_best" in the next branch.
                message.setMsgId(articleInfo.getMediaDigestId() + "bar_post_top");
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("bar_post_best".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                articleInfo = JSON.parseObject(json.getString("article"), ArticleInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(content);
                message.setMsgId(articleInfo.getMediaDigestId() + "bar_post_best");
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("bar_host_pass".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String title = json.getString("title");
                String content = json.getString("content");
                // An empty or missing title falls back to the content, so both fields may carry
                // the same text.
                if (TextUtils.isEmpty(title))
                    title = content;
                BarInfo bar = JSON.parseObject(json.getString("bar"), BarInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(title);
                message.setContent(content);
                // Bar id 3 gives "3bar_host_pass", which differs from the plain "3" that the bar
                // branch uses.
                message.setMsgId(bar.getBarId() + "bar_host_pass");
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("customer_subscription_media_update".equals(pushType))
            {
                // handleMediaUpdate parses the payload itself and stores each entry directly, so
                // messageToStore stays null.
                handleMediaUpdate(payload);
            }
            else if ("book_friend".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // The nested "bookFriend" object is turned into a roster. When that returns null,
                // no entry is built or stored.
                roster = ImMessageHelper.getDDRosterFromJson(JSON.parseObject(json.getString("bookFriend")));
                if (roster != null)
                {
                    HomeMessage message = new HomeMessage();
                    message.setNumber(1);
                    message.setContentJson(payload);
                    message.setType(type);
                    message.setTitle(content);
                    message.setContent(content);
                    // Keyed by the friend's IM id rather than by time.
                    message.setMsgId(roster.getIMId());
                    message.setUserId(IMSessionManager.getInstance().getIMId());
                    long sendTime = json.getLongValue("sendTime");
                    if (sendTime == 0L)
                        sendTime = System.currentTimeMillis();
                    message.setTime(sendTime);
                    messageToStore = message;
                }
            }
            else if ("report".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                String targetId = json.getString("targetId");
                String targetType = json.getString("targetType");
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                // A fixed title is used, and the payload's own "title", if any, is not read.
                message.setTitle("举报消息");
                message.setContentJson(payload);
                // Example: targetType "article" and targetId "9" give "article9". A missing part
                // is concatenated as the text "null".
                message.setMsgId(targetType + targetId);
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("user_grade_update".equals(pushType))
            {
                // The user's info is refreshed first, so the refresh starts even if building the
                // entry afterwards throws.
                UserInfoRefresher.refreshUserInfo(this.context);
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                message.setTitle("恭喜升级啦！");
                message.setContentJson(payload);
                // The msgId is the type alone, so every grade update shares one id.
                message.setMsgId(type);
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("pre_get_silver_bell".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String title = json.getString("title");
                String content = json.getString("content");
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                // A missing or empty title is replaced with a fixed default, and a present one is
                // used as is.
                message.setTitle(TextUtils.isEmpty(title) ? "示例阅读送钱啦！" : title);
                message.setContentJson(payload);
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                // The id uses sendTime after the fallback: sendTime 5000 gives
                // "pre_get_silver_bell5000". A missing sendTime uses the current time, so each
                // push gets its own id unless two share a timestamp.
                message.setMsgId(type + sendTime);
                message.setUserId(IMSessionManager.getInstance().getIMId());
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("article_delete".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                // The title is fixed. Unlike article_delete_by_manager below, this branch does not
                // read the payload's title.
                message.setTitle("您的帖子被吧主删除了");
                message.setContentJson(payload);
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setMsgId(type + sendTime);
                message.setUserId(IMSessionManager.getInstance().getIMId());
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("article_delete_by_manager".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                String title = json.getString("title");
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                // There is no fallback here: a missing "title" leaves the title null.
                message.setTitle(title);
                message.setContentJson(payload);
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setMsgId(type + sendTime);
                message.setUserId(IMSessionManager.getInstance().getIMId());
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("silver_over_date".equals(pushType))
            {
                // silver_over_date, system_message and comment_delete read type, title and content
                // straight from the payload with no defaults.
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                String title = json.getString("title");
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                message.setTitle(title);
                message.setContentJson(payload);
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setMsgId(type + sendTime);
                message.setUserId(IMSessionManager.getInstance().getIMId());
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("system_message".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                String title = json.getString("title");
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                message.setTitle(title);
                message.setContentJson(payload);
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                // type + type gives the same string for every push of this type, so, unlike in the
                // neighbouring branches, the id never depends on sendTime.
                message.setMsgId(type + type);
                message.setUserId(IMSessionManager.getInstance().getIMId());
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("comment_delete".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                String title = json.getString("title");
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContent(content);
                message.setType(type);
                message.setTitle(title);
                message.setContentJson(payload);
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                // Same time-based id as article_delete: sendTime 5000 gives "comment_delete5000".
                message.setMsgId(type + sendTime);
                message.setUserId(IMSessionManager.getInstance().getIMId());
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("article_post_comment".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                // The article comment, praise and reply branches mirror the bar_post ones and are
                // keyed by the nested comment or praise id.
                commentInfo = JSON.parseObject(json.getString("commentVo"), CommentInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(content);
                message.setMsgId(commentInfo.getCommentId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("article_post_prize".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                praiseInfo = JSON.parseObject(json.getString("praiseVo"), PraiseInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(content);
                message.setMsgId(praiseInfo.getPraiseInfoId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            else if ("article_post_comment_reply".equals(pushType))
            {
                JSONObject json = JSON.parseObject(payload);
                String type = json.getString("type");
                String content = json.getString("content");
                commentInfo = JSON.parseObject(json.getString("commentVo"), CommentInfo.class);
                HomeMessage message = new HomeMessage();
                message.setNumber(1);
                message.setContentJson(payload);
                message.setType(type);
                message.setTitle(content);
                message.setMsgId(commentInfo.getCommentId());
                message.setUserId(IMSessionManager.getInstance().getIMId());
                long sendTime = json.getLongValue("sendTime");
                if (sendTime == 0L)
                    sendTime = System.currentTimeMillis();
                message.setTime(sendTime);
                messageToStore = message;
            }
            // The single store point for every branch that set messageToStore.
            if (messageToStore != null)
                ImMessageHelper.addOrUpadateCustomMessage(this.context, messageToStore);
        }
    }

    /**
     * Stores one HomeMessage for each element of the payload's "mediaList" array and saves each
     * one as soon as it is built. Every entry shares the payload's type. Its own JSON object, not
     * the whole payload, becomes contentJson, and its mediaId becomes the msgId. The time parse
     * below is the only step that catches its own failure.
     */
    private void handleMediaUpdate(String payload)
    {
        JSONObject payloadJson = JSON.parseObject(payload);
        String type = payloadJson.getString("type");
        // getString returns the JSON text of the "mediaList" value, which parseArray turns back
        // into entries.
        JSONArray mediaList = JSON.parseArray(payloadJson.getString("mediaList"));
        for (int i = 0; i < mediaList.size(); ++i)
        {
            JSONObject media = mediaList.getJSONObject(i);
            HomeMessage message = new HomeMessage();
            message.setNumber(1);
            message.setContentJson(media.toString());
            // Every entry carries the outer payload's type, so they all share
            // "customer_subscription_media_update".
            message.setType(type);
            message.setTitle(media.getString("title"));
            message.setMsgId(media.getString("mediaId"));
            String lastChapterName = media.getString("lastChapterName");
            // Example: lastChapterName "Chapter 12" gives the content "更新到Chapter 12". A missing
            // name yields the text "null" after the prefix.
            message.setContent("更新到" + lastChapterName);
            message.setUserId(IMSessionManager.getInstance().getIMId());
            // Starts as the current time and is kept whenever the date cannot be used.
            long time = System.currentTimeMillis();
            try
            {
                // lastPullChapterDate "1500" gives time 1500. A missing value or non-numeric text
                // throws NumberFormatException, which is caught, so the current time stays.
                time = Long.valueOf(media.getString("lastPullChapterDate")).longValue();
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            message.setTime(time);
            // Saved per entry, so entries handled before a failing one stay stored.
            ImMessageHelper.addOrUpadateCustomMessage(this.context, message);
        }
    }
}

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
     * Used for every notification, database write and broadcast made while handling events.
     */
    Context context;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built this
     * listener. That thread must have a looper.
     */
    private Handler handler;

    /**
     * Build this on a thread with a looper, usually the main thread, because the Handler is
     * created here.
     */
    public ReaderEventListener(Context paramContext)
    {
        this.context = paramContext;
        this.handler = new Handler();
    }

    /**
     * Called by the IM SDK on its own thread. The work is posted to the handler so that parsing,
     * database writes and broadcasts all run on the handler's thread, one event at a time and in
     * arrival order.
     */
    @Override
    public final void onEvent(EMNotifierEvent paramEMNotifierEvent)
    {
        LogM.e("DDReaderEventListener", paramEMNotifierEvent.toString());
        this.handler.post(new EventDispatchTask(this, paramEMNotifierEvent));
    }

    /**
     * Turns one custom IM payload into at most one HomeMessage, picked by its "type" field, and
     * stores it through ImMessageHelper at the end. Unknown types, "channel_artical" and a payload
     * that parses to null store nothing. "channel_booklist" and
     * "customer_subscription_media_update" do their own delivery and leave localHomeMessage1 null.
     * A missing nested object makes its getter throw. On the dispatch path the caller catches
     * that.
     */
    final void handleCustomMessage(String paramString)
    {
        JSONObject localJSONObject = JSON.parseObject(paramString);
        // Stays null unless a branch builds a message to store. The check before the final store
        // depends on this.
        HomeMessage localHomeMessage1 = null;
        String str1;
        BarInfo localBarInfo;
        CommentInfo localCommentInfo;
        PraiseInfo localPraiseInfo;
        ArticleInfo localArticleInfo;
        DDReaderRoster localDDReaderRoster;
        if (localJSONObject != null)
        {
            // The type string picks the branch and is usually copied into the message type. Some
            // branches also use it as part of the message id, so renaming a type changes the
            // stored ids.
            str1 = localJSONObject.getString("type");
            // Book-list pushes only raise a notification through IMNotifier and are not added to
            // the message store here.
            if ("channel_booklist".equals(str1))
            {
                JSONObject localJSONObject15 = JSON.parseObject(paramString);
                String str24 = localJSONObject15.getString("type");
                String str25 = localJSONObject15.getString("content");
                ChannelInfo localChannelInfo2 = JSON.parseObject(localJSONObject15.getString("channel"), ChannelInfo.class);
                HomeMessage localHomeMessage11 = new HomeMessage();
                // Each push counts as a single unread item.
                localHomeMessage11.setNumber(1);
                localHomeMessage11.setContent(str25);
                localHomeMessage11.setType(str24);
                localHomeMessage11.setTitle(localChannelInfo2.getTitle());
                localHomeMessage11.setContentJson(paramString);
                // The channel id alone is the key, so a later book-list push for the same channel
                // replaces the earlier entry.
                localHomeMessage11.setMsgId(localChannelInfo2.getChannelId());
                localHomeMessage11.setUserId(IMSessionManager.getInstance().getIMId());
                // getLongValue gives 0 when "sendTime" is absent. The branches below all fall back
                // to the current time in that case, so every message gets a usable timestamp.
                long l2 = localJSONObject15.getLongValue("sendTime");
                if (l2 == 0L)
                    l2 = System.currentTimeMillis();
                localHomeMessage11.setTime(l2);
                IMNotifier.onIMCustomNotifyMessage(this.context, localHomeMessage11);
            }
            else if ("channel_artical".equals(str1))
            {
                // 频道文章推送，不处理
            }
            else if ("channel_monthly_payment".equals(str1))
            {
                JSONObject localJSONObject13 = JSON.parseObject(paramString);
                String str20 = localJSONObject13.getString("type");
                String str21 = localJSONObject13.getString("content");
                ChannelInfo localChannelInfo1 = JSON.parseObject(localJSONObject13.getString("channel"), ChannelInfo.class);
                HomeMessage localHomeMessage10 = new HomeMessage();
                localHomeMessage10.setNumber(1);
                localHomeMessage10.setContent(str21);
                localHomeMessage10.setType(str20);
                localHomeMessage10.setTitle(localChannelInfo1.getTitle());
                localHomeMessage10.setContentJson(paramString);
                localHomeMessage10.setMsgId(str20 + localChannelInfo1.getChannelId());
                localHomeMessage10.setUserId(IMSessionManager.getInstance().getIMId());
                long l1 = localJSONObject13.getLongValue("sendTime");
                if (l1 == 0L)
                    l1 = System.currentTimeMillis();
                localHomeMessage10.setTime(l1);
                localHomeMessage1 = localHomeMessage10;
            }
            else if ("channel_monthly_payment_succes".equals(str1))
            {
                JSONObject localJSONObject11 = JSON.parseObject(paramString);
                String str16 = localJSONObject11.getString("type");
                String str17 = localJSONObject11.getString("content");
                ChannelInfo localChannelInfo = JSON.parseObject(localJSONObject11.getString("channel"), ChannelInfo.class);
                HomeMessage localHomeMessage9 = new HomeMessage();
                localHomeMessage9.setNumber(1);
                localHomeMessage9.setContent(str17);
                localHomeMessage9.setType(str16);
                localHomeMessage9.setTitle(localChannelInfo.getTitle());
                localHomeMessage9.setContentJson(paramString);
                localHomeMessage9.setMsgId(str16 + localChannelInfo.getChannelId());
                localHomeMessage9.setUserId(IMSessionManager.getInstance().getIMId());
                long l9 = localJSONObject11.getLongValue("sendTime");
                if (l9 == 0L)
                    l9 = System.currentTimeMillis();
                localHomeMessage9.setTime(l9);
                localHomeMessage1 = localHomeMessage9;
            }
            else if ("channel_monthly_payment_fail".equals(str1))
            {
                JSONObject localJSONObject9 = JSON.parseObject(paramString);
                String str12 = localJSONObject9.getString("type");
                String str13 = localJSONObject9.getString("content");
                ChannelInfo localChannelInfo8 = JSON.parseObject(localJSONObject9.getString("channel"), ChannelInfo.class);
                HomeMessage localHomeMessage8 = new HomeMessage();
                localHomeMessage8.setNumber(1);
                localHomeMessage8.setContent(str13);
                localHomeMessage8.setType(str12);
                localHomeMessage8.setTitle(localChannelInfo8.getTitle());
                localHomeMessage8.setContentJson(paramString);
                localHomeMessage8.setMsgId(str12 + localChannelInfo8.getChannelId());
                localHomeMessage8.setUserId(IMSessionManager.getInstance().getIMId());
                long l8 = localJSONObject9.getLongValue("sendTime");
                if (l8 == 0L)
                    l8 = System.currentTimeMillis();
                localHomeMessage8.setTime(l8);
                localHomeMessage1 = localHomeMessage8;
            }
            else if ("bar".equals(str1))
            {
                JSONObject localJSONObject7 = JSON.parseObject(paramString);
                String str8 = localJSONObject7.getString("type");
                String str9 = localJSONObject7.getString("content");
                localBarInfo = JSON.parseObject(localJSONObject7.getString("bar"), BarInfo.class);
                HomeMessage localHomeMessage7 = new HomeMessage();
                localHomeMessage7.setNumber(1);
                localHomeMessage7.setContent(str9);
                localHomeMessage7.setContentJson(paramString);
                localHomeMessage7.setType(str8);
                localHomeMessage7.setTitle(localBarInfo.getBarName());
                localHomeMessage7.setMsgId(localBarInfo.getBarId());
                localHomeMessage7.setUserId(IMSessionManager.getInstance().getIMId());
                long l7 = localJSONObject7.getLongValue("sendTime");
                if (l7 == 0L)
                    l7 = System.currentTimeMillis();
                localHomeMessage7.setTime(l7);
                localHomeMessage1 = localHomeMessage7;
            }
            else if ("bar_post_comment".equals(str1))
            {
                JSONObject localJSONObject14 = JSON.parseObject(paramString);
                String str22 = localJSONObject14.getString("type");
                String str23 = localJSONObject14.getString("content");
                localCommentInfo = JSON.parseObject(localJSONObject14.getString("commentVo"), CommentInfo.class);
                HomeMessage localHomeMessage14 = new HomeMessage();
                localHomeMessage14.setNumber(1);
                localHomeMessage14.setContentJson(paramString);
                localHomeMessage14.setType(str22);
                localHomeMessage14.setTitle(str23);
                localHomeMessage14.setMsgId(localCommentInfo.getCommentId());
                localHomeMessage14.setUserId(IMSessionManager.getInstance().getIMId());
                long l14 = localJSONObject14.getLongValue("sendTime");
                if (l14 == 0L)
                    l14 = System.currentTimeMillis();
                localHomeMessage14.setTime(l14);
                localHomeMessage1 = localHomeMessage14;
            }
            else if ("bar_post_prize".equals(str1))
            {
                JSONObject localJSONObject16 = JSON.parseObject(paramString);
                String str26 = localJSONObject16.getString("type");
                String str27 = localJSONObject16.getString("content");
                localPraiseInfo = JSON.parseObject(localJSONObject16.getString("praiseVo"), PraiseInfo.class);
                HomeMessage localHomeMessage15 = new HomeMessage();
                localHomeMessage15.setNumber(1);
                localHomeMessage15.setContentJson(paramString);
                localHomeMessage15.setType(str26);
                localHomeMessage15.setTitle(str27);
                localHomeMessage15.setMsgId(localPraiseInfo.getPraiseInfoId());
                localHomeMessage15.setUserId(IMSessionManager.getInstance().getIMId());
                long l15 = localJSONObject16.getLongValue("sendTime");
                if (l15 == 0L)
                    l15 = System.currentTimeMillis();
                localHomeMessage15.setTime(l15);
                localHomeMessage1 = localHomeMessage15;
            }
            else if ("bar_post_comment_reply".equals(str1))
            {
                JSONObject localJSONObject17 = JSON.parseObject(paramString);
                String str28 = localJSONObject17.getString("type");
                String str29 = localJSONObject17.getString("content");
                localCommentInfo = JSON.parseObject(localJSONObject17.getString("commentVo"), CommentInfo.class);
                HomeMessage localHomeMessage16 = new HomeMessage();
                localHomeMessage16.setNumber(1);
                localHomeMessage16.setContentJson(paramString);
                localHomeMessage16.setType(str28);
                localHomeMessage16.setTitle(str29);
                localHomeMessage16.setMsgId(localCommentInfo.getCommentId());
                localHomeMessage16.setUserId(IMSessionManager.getInstance().getIMId());
                long l16 = localJSONObject17.getLongValue("sendTime");
                if (l16 == 0L)
                    l16 = System.currentTimeMillis();
                localHomeMessage16.setTime(l16);
                localHomeMessage1 = localHomeMessage16;
            }
            else if ("bar_post_top".equals(str1))
            {
                JSONObject localJSONObject18 = JSON.parseObject(paramString);
                String str30 = localJSONObject18.getString("type");
                String str31 = localJSONObject18.getString("content");
                localArticleInfo = JSON.parseObject(localJSONObject18.getString("article"), ArticleInfo.class);
                HomeMessage localHomeMessage17 = new HomeMessage();
                localHomeMessage17.setNumber(1);
                localHomeMessage17.setContentJson(paramString);
                localHomeMessage17.setType(str30);
                localHomeMessage17.setTitle(str31);
                localHomeMessage17.setMsgId(localArticleInfo.getMediaDigestId() + "bar_post_top");
                localHomeMessage17.setUserId(IMSessionManager.getInstance().getIMId());
                long l17 = localJSONObject18.getLongValue("sendTime");
                if (l17 == 0L)
                    l17 = System.currentTimeMillis();
                localHomeMessage17.setTime(l17);
                localHomeMessage1 = localHomeMessage17;
            }
            else if ("bar_post_best".equals(str1))
            {
                JSONObject localJSONObject19 = JSON.parseObject(paramString);
                String str32 = localJSONObject19.getString("type");
                String str33 = localJSONObject19.getString("content");
                localArticleInfo = JSON.parseObject(localJSONObject19.getString("article"), ArticleInfo.class);
                HomeMessage localHomeMessage18 = new HomeMessage();
                localHomeMessage18.setNumber(1);
                localHomeMessage18.setContentJson(paramString);
                localHomeMessage18.setType(str32);
                localHomeMessage18.setTitle(str33);
                localHomeMessage18.setMsgId(localArticleInfo.getMediaDigestId() + "bar_post_best");
                localHomeMessage18.setUserId(IMSessionManager.getInstance().getIMId());
                long l18 = localJSONObject19.getLongValue("sendTime");
                if (l18 == 0L)
                    l18 = System.currentTimeMillis();
                localHomeMessage18.setTime(l18);
                localHomeMessage1 = localHomeMessage18;
            }
            else if ("bar_host_pass".equals(str1))
            {
                JSONObject localJSONObject20 = JSON.parseObject(paramString);
                String str34 = localJSONObject20.getString("type");
                String str35 = localJSONObject20.getString("title");
                String str36 = localJSONObject20.getString("content");
                if (TextUtils.isEmpty(str35))
                    str35 = str36;
                BarInfo localBarInfo2 = JSON.parseObject(localJSONObject20.getString("bar"), BarInfo.class);
                HomeMessage localHomeMessage19 = new HomeMessage();
                localHomeMessage19.setNumber(1);
                localHomeMessage19.setContentJson(paramString);
                localHomeMessage19.setType(str34);
                localHomeMessage19.setTitle(str35);
                localHomeMessage19.setContent(str36);
                localHomeMessage19.setMsgId(localBarInfo2.getBarId() + "bar_host_pass");
                localHomeMessage19.setUserId(IMSessionManager.getInstance().getIMId());
                long l19 = localJSONObject20.getLongValue("sendTime");
                if (l19 == 0L)
                    l19 = System.currentTimeMillis();
                localHomeMessage19.setTime(l19);
                localHomeMessage1 = localHomeMessage19;
            }
            else if ("customer_subscription_media_update".equals(str1))
            {
                handleMediaUpdate(paramString);
            }
            else if ("book_friend".equals(str1))
            {
                JSONObject localJSONObject21 = JSON.parseObject(paramString);
                String str37 = localJSONObject21.getString("type");
                String str38 = localJSONObject21.getString("content");
                localDDReaderRoster = ImMessageHelper.getDDRosterFromJson(JSON.parseObject(localJSONObject21.getString("bookFriend")));
                if (localDDReaderRoster != null)
                {
                    HomeMessage localHomeMessage20 = new HomeMessage();
                    localHomeMessage20.setNumber(1);
                    localHomeMessage20.setContentJson(paramString);
                    localHomeMessage20.setType(str37);
                    localHomeMessage20.setTitle(str38);
                    localHomeMessage20.setContent(str38);
                    // Keyed by the friend's IM id, so repeated pushes about the same friend update
                    // one entry.
                    localHomeMessage20.setMsgId(localDDReaderRoster.getIMId());
                    localHomeMessage20.setUserId(IMSessionManager.getInstance().getIMId());
                    long l20 = localJSONObject21.getLongValue("sendTime");
                    if (l20 == 0L)
                        l20 = System.currentTimeMillis();
                    localHomeMessage20.setTime(l20);
                    localHomeMessage1 = localHomeMessage20;
                }
            }
            else if ("report".equals(str1))
            {
                JSONObject localJSONObject22 = JSON.parseObject(paramString);
                String str39 = localJSONObject22.getString("type");
                String str40 = localJSONObject22.getString("content");
                String str41 = localJSONObject22.getString("targetId");
                String str42 = localJSONObject22.getString("targetType");
                HomeMessage localHomeMessage21 = new HomeMessage();
                localHomeMessage21.setNumber(1);
                localHomeMessage21.setContent(str40);
                localHomeMessage21.setType(str39);
                localHomeMessage21.setTitle("举报消息");
                localHomeMessage21.setContentJson(paramString);
                localHomeMessage21.setMsgId(str42 + str41);
                localHomeMessage21.setUserId(IMSessionManager.getInstance().getIMId());
                long l21 = localJSONObject22.getLongValue("sendTime");
                if (l21 == 0L)
                    l21 = System.currentTimeMillis();
                localHomeMessage21.setTime(l21);
                localHomeMessage1 = localHomeMessage21;
            }
            else if ("user_grade_update".equals(str1))
            {
                UserInfoRefresher.refreshUserInfo(this.context);
                JSONObject localJSONObject23 = JSON.parseObject(paramString);
                String str43 = localJSONObject23.getString("type");
                String str44 = localJSONObject23.getString("content");
                HomeMessage localHomeMessage22 = new HomeMessage();
                localHomeMessage22.setNumber(1);
                localHomeMessage22.setContent(str44);
                localHomeMessage22.setType(str43);
                localHomeMessage22.setTitle("恭喜升级啦！");
                localHomeMessage22.setContentJson(paramString);
                // The key is just the type, so only the latest grade-up notice is kept.
                localHomeMessage22.setMsgId(str43);
                localHomeMessage22.setUserId(IMSessionManager.getInstance().getIMId());
                long l22 = localJSONObject23.getLongValue("sendTime");
                if (l22 == 0L)
                    l22 = System.currentTimeMillis();
                localHomeMessage22.setTime(l22);
                localHomeMessage1 = localHomeMessage22;
            }
            else if ("pre_get_silver_bell".equals(str1))
            {
                JSONObject localJSONObject24 = JSON.parseObject(paramString);
                String str45 = localJSONObject24.getString("type");
                String str46 = localJSONObject24.getString("title");
                String str47 = localJSONObject24.getString("content");
                HomeMessage localHomeMessage23 = new HomeMessage();
                localHomeMessage23.setNumber(1);
                localHomeMessage23.setContent(str47);
                localHomeMessage23.setType(str45);
                // Falls back to a fixed title when the payload has no title or an empty one.
                localHomeMessage23.setTitle(TextUtils.isEmpty(str46) ? "示例阅读送钱啦！" : str46);
                localHomeMessage23.setContentJson(paramString);
                long l23 = localJSONObject24.getLongValue("sendTime");
                if (l23 == 0L)
                    l23 = System.currentTimeMillis();
                // The key uses the timestamp after the fallback. For example, type "x" with
                // sendTime 1000 gives "x1000", so every push with a distinct time becomes its own
                // entry.
                localHomeMessage23.setMsgId(str45 + l23);
                localHomeMessage23.setUserId(IMSessionManager.getInstance().getIMId());
                localHomeMessage23.setTime(l23);
                localHomeMessage1 = localHomeMessage23;
            }
            else if ("article_delete".equals(str1))
            {
                JSONObject localJSONObject25 = JSON.parseObject(paramString);
                String str48 = localJSONObject25.getString("type");
                String str49 = localJSONObject25.getString("content");
                HomeMessage localHomeMessage24 = new HomeMessage();
                localHomeMessage24.setNumber(1);
                localHomeMessage24.setContent(str49);
                localHomeMessage24.setType(str48);
                localHomeMessage24.setTitle("您的帖子被吧主删除了");
                localHomeMessage24.setContentJson(paramString);
                long l24 = localJSONObject25.getLongValue("sendTime");
                if (l24 == 0L)
                    l24 = System.currentTimeMillis();
                // Keyed by type plus send time, so each deletion notice is kept separately.
                localHomeMessage24.setMsgId(str48 + l24);
                localHomeMessage24.setUserId(IMSessionManager.getInstance().getIMId());
                localHomeMessage24.setTime(l24);
                localHomeMessage1 = localHomeMessage24;
            }
            else if ("article_delete_by_manager".equals(str1))
            {
                JSONObject localJSONObject26 = JSON.parseObject(paramString);
                String str50 = localJSONObject26.getString("type");
                String str51 = localJSONObject26.getString("content");
                String str52 = localJSONObject26.getString("title");
                HomeMessage localHomeMessage25 = new HomeMessage();
                localHomeMessage25.setNumber(1);
                localHomeMessage25.setContent(str51);
                localHomeMessage25.setType(str50);
                localHomeMessage25.setTitle(str52);
                localHomeMessage25.setContentJson(paramString);
                long l25 = localJSONObject26.getLongValue("sendTime");
                if (l25 == 0L)
                    l25 = System.currentTimeMillis();
                // Same type-plus-time key scheme as "article_delete", but the payload supplies the
                // title.
                localHomeMessage25.setMsgId(str50 + l25);
                localHomeMessage25.setUserId(IMSessionManager.getInstance().getIMId());
                localHomeMessage25.setTime(l25);
                localHomeMessage1 = localHomeMessage25;
            }
            else if ("silver_over_date".equals(str1))
            {
                JSONObject localJSONObject27 = JSON.parseObject(paramString);
                String str53 = localJSONObject27.getString("type");
                String str54 = localJSONObject27.getString("content");
                String str55 = localJSONObject27.getString("title");
                HomeMessage localHomeMessage26 = new HomeMessage();
                localHomeMessage26.setNumber(1);
                localHomeMessage26.setContent(str54);
                localHomeMessage26.setType(str53);
                localHomeMessage26.setTitle(str55);
                localHomeMessage26.setContentJson(paramString);
                long l26 = localJSONObject27.getLongValue("sendTime");
                if (l26 == 0L)
                    l26 = System.currentTimeMillis();
                // Each expiry notice gets its own entry through the type-plus-time key.
                localHomeMessage26.setMsgId(str53 + l26);
                localHomeMessage26.setUserId(IMSessionManager.getInstance().getIMId());
                localHomeMessage26.setTime(l26);
                localHomeMessage1 = localHomeMessage26;
            }
            else if ("system_message".equals(str1))
            {
                JSONObject localJSONObject28 = JSON.parseObject(paramString);
                String str56 = localJSONObject28.getString("type");
                String str57 = localJSONObject28.getString("content");
                String str58 = localJSONObject28.getString("title");
                HomeMessage localHomeMessage27 = new HomeMessage();
                localHomeMessage27.setNumber(1);
                localHomeMessage27.setContent(str57);
                localHomeMessage27.setType(str56);
                localHomeMessage27.setTitle(str58);
                localHomeMessage27.setContentJson(paramString);
                long l27 = localJSONObject28.getLongValue("sendTime");
                if (l27 == 0L)
                    l27 = System.currentTimeMillis();
                // The key is the type written twice and does not include the time, so all system
                // messages share one entry and the newest replaces it.
                localHomeMessage27.setMsgId(str56 + str56);
                localHomeMessage27.setUserId(IMSessionManager.getInstance().getIMId());
                localHomeMessage27.setTime(l27);
                localHomeMessage1 = localHomeMessage27;
            }
            else if ("comment_delete".equals(str1))
            {
                JSONObject localJSONObject29 = JSON.parseObject(paramString);
                String str59 = localJSONObject29.getString("type");
                String str60 = localJSONObject29.getString("content");
                String str61 = localJSONObject29.getString("title");
                HomeMessage localHomeMessage28 = new HomeMessage();
                localHomeMessage28.setNumber(1);
                localHomeMessage28.setContent(str60);
                localHomeMessage28.setType(str59);
                localHomeMessage28.setTitle(str61);
                localHomeMessage28.setContentJson(paramString);
                long l28 = localJSONObject29.getLongValue("sendTime");
                if (l28 == 0L)
                    l28 = System.currentTimeMillis();
                // Type-plus-time key, so each comment-deletion notice is stored on its own.
                localHomeMessage28.setMsgId(str59 + l28);
                localHomeMessage28.setUserId(IMSessionManager.getInstance().getIMId());
                localHomeMessage28.setTime(l28);
                localHomeMessage1 = localHomeMessage28;
            }
            else if ("article_post_comment".equals(str1))
            {
                JSONObject localJSONObject30 = JSON.parseObject(paramString);
                String str62 = localJSONObject30.getString("type");
                String str63 = localJSONObject30.getString("content");
                localCommentInfo = JSON.parseObject(localJSONObject30.getString("commentVo"), CommentInfo.class);
                HomeMessage localHomeMessage29 = new HomeMessage();
                localHomeMessage29.setNumber(1);
                localHomeMessage29.setContentJson(paramString);
                localHomeMessage29.setType(str62);
                localHomeMessage29.setTitle(str63);
                localHomeMessage29.setMsgId(localCommentInfo.getCommentId());
                localHomeMessage29.setUserId(IMSessionManager.getInstance().getIMId());
                long l29 = localJSONObject30.getLongValue("sendTime");
                if (l29 == 0L)
                    l29 = System.currentTimeMillis();
                localHomeMessage29.setTime(l29);
                localHomeMessage1 = localHomeMessage29;
            }
            else if ("article_post_prize".equals(str1))
            {
                JSONObject localJSONObject31 = JSON.parseObject(paramString);
                String str64 = localJSONObject31.getString("type");
                String str65 = localJSONObject31.getString("content");
                localPraiseInfo = JSON.parseObject(localJSONObject31.getString("praiseVo"), PraiseInfo.class);
                HomeMessage localHomeMessage30 = new HomeMessage();
                localHomeMessage30.setNumber(1);
                localHomeMessage30.setContentJson(paramString);
                localHomeMessage30.setType(str64);
                localHomeMessage30.setTitle(str65);
                localHomeMessage30.setMsgId(localPraiseInfo.getPraiseInfoId());
                localHomeMessage30.setUserId(IMSessionManager.getInstance().getIMId());
                long l30 = localJSONObject31.getLongValue("sendTime");
                if (l30 == 0L)
                    l30 = System.currentTimeMillis();
                localHomeMessage30.setTime(l30);
                localHomeMessage1 = localHomeMessage30;
            }
            else if ("article_post_comment_reply".equals(str1))
            {
                JSONObject localJSONObject32 = JSON.parseObject(paramString);
                String str66 = localJSONObject32.getString("type");
                String str67 = localJSONObject32.getString("content");
                localCommentInfo = JSON.parseObject(localJSONObject32.getString("commentVo"), CommentInfo.class);
                HomeMessage localHomeMessage31 = new HomeMessage();
                localHomeMessage31.setNumber(1);
                localHomeMessage31.setContentJson(paramString);
                localHomeMessage31.setType(str66);
                localHomeMessage31.setTitle(str67);
                localHomeMessage31.setMsgId(localCommentInfo.getCommentId());
                localHomeMessage31.setUserId(IMSessionManager.getInstance().getIMId());
                long l31 = localJSONObject32.getLongValue("sendTime");
                if (l31 == 0L)
                    l31 = System.currentTimeMillis();
                localHomeMessage31.setTime(l31);
                localHomeMessage1 = localHomeMessage31;
            }
            // The single store point for every branch that set localHomeMessage1.
            if (localHomeMessage1 != null)
                ImMessageHelper.addOrUpadateCustomMessage(this.context, localHomeMessage1);
        }
    }

    /**
     * Expands a "mediaList" array into one stored message per book, each keyed by "mediaId". The
     * whole element JSON is kept as the content JSON. A missing "mediaList" makes size() throw,
     * which stops the whole call.
     */
    private void handleMediaUpdate(String paramString)
    {
        JSONObject localJSONObject = JSON.parseObject(paramString);
        String str1 = localJSONObject.getString("type");
        JSONArray localJSONArray = JSON.parseArray(localJSONObject.getString("mediaList"));
        for (int i = 0; i < localJSONArray.size(); ++i)
        {
            JSONObject localJSONObject1 = localJSONArray.getJSONObject(i);
            HomeMessage localHomeMessage = new HomeMessage();
            localHomeMessage.setNumber(1);
            localHomeMessage.setContentJson(localJSONObject1.toString());
            localHomeMessage.setType(str1);
            localHomeMessage.setTitle(localJSONObject1.getString("title"));
            localHomeMessage.setMsgId(localJSONObject1.getString("mediaId"));
            String str2 = localJSONObject1.getString("lastChapterName");
            // Content reads "更新到" followed by the chapter name. A missing name is appended as the
            // text "null".
            localHomeMessage.setContent("更新到" + str2);
            localHomeMessage.setUserId(IMSessionManager.getInstance().getIMId());
            // Default time, kept when "lastPullChapterDate" is not a plain integer string.
            long l = System.currentTimeMillis();
            try
            {
                // Long.valueOf(null) also throws NumberFormatException, so a missing date falls
                // back to the current time instead of failing.
                l = Long.valueOf(localJSONObject1.getString("lastPullChapterDate")).longValue();
            }
            catch (NumberFormatException localNumberFormatException)
            {
                localNumberFormatException.printStackTrace();
            }
            localHomeMessage.setTime(l);
            // Stored inside the loop, so books processed before a failing element stay saved.
            ImMessageHelper.addOrUpadateCustomMessage(this.context, localHomeMessage);
        }
    }
}

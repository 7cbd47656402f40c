/*
 * Static helpers that link the IM layer (the Easemob chat SDK plus the ddim message bodies) to the
 * home message list and to in-app navigation. getEmtpyMsg builds outgoing chat messages and
 * sendEMMessage sends them. Chat messages and app events such as login, channel subscribe, bar
 * join or change and activities become HomeMessage records. The addOrUpadate* methods merge these
 * into HomeMessageStore: they look up a row by message id and type, update or insert it, and
 * mostly broadcast an in-package intent. Push and share clicks are routed by type to screens; the
 * other methods format display text and parse roster JSON.
 */
package com.dangdang.reader.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.IMManager;
import com.dangdang.ddim.convert.SmileUtils;
import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.DDNotifyBody;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.MonthlyPay.MonthlyPayUtils;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.find.ShakeActivity;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.HomeArticle;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.home.domain.PushMessage;
import com.dangdang.reader.im.activity.ChatActivity;
import com.dangdang.reader.im.activity.SelectContactsActivity;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.invitefriend.InviteFriendActivity;
import com.dangdang.reader.personal.domain.PersonalGetActivity;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.readerplan.PlanDetailActivity;
import com.dangdang.reader.store.ChannelBookListActivity;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.store.domain.BookList;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.AppInfo;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Final class with only static members. All synchronized methods lock on the class object, so the
 * store read-modify-write sequences below never interleave with one another within one process.
 */
public final class ImMessageHelper {

    /**
     * Returns the whole number of days from firstTime to secondTime, or -1 when either is null.
     */
    public static int getIntervalDays(Date firstTime, Date secondTime) {
        int days = -1;

        if (firstTime != null && secondTime != null) {
            // Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1.
            // A -1 result can therefore come from null input or from a second time that is 24 to
            // 47 hours before the first.
            days = (int) ((secondTime.getTime() - firstTime.getTime()) / (24 * 60 * 60 * 1000));
        }

        return days;
    }

    /**
     * Reads the signed-in user from the shelf manager and returns its channelOwner value, or 0
     * when no user is signed in.
     */
    public static int getCurrentUserChannelOwner() {
        ShelfManager shelfManager = ShelfManager.getInstance(DDApplication.getApplication());
        DangUserInfo currentUserInfo = shelfManager.getCurrentUser();
        if (currentUserInfo != null) {
            return currentUserInfo.channelOwner;
        }
        return 0;
    }

    public static int getCurrentUserBarLevel() {
        ShelfManager shelfManager = ShelfManager.getInstance(DDApplication.getApplication());
        shelfManager.getCurrentUser();

        return 0;
    }

    /**
     * Uses a single-chat conversation keyed by userId. The message is added to that local
     * conversation before it is handed to the SDK, so it already shows in the conversation while
     * sendCallback still waits for the send result.
     */
    public static void sendEMMessage(String userId, EMMessage emMessage, EMCallBack sendCallback) {
        // 获取conversation
        EMConversation emConversation = EMChatManager.getInstance().getConversation(userId);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emConversation.addMessage(emMessage);
        // 真实发送内容
        EMChatManager.getInstance().sendMessage(emMessage, sendCallback);
    }

    /**
     * Builds an unsent text message for userId. The visible text body is the body's content, and
     * the full typed body is kept as JSON under the "ddim" attribute, so a receiver that reads
     * that attribute can rebuild the typed ddim body. The caller must still pass the message to
     * sendEMMessage.
     */
    public static EMMessage getEmtpyMsg(String userId, DDBaseBody messageBody) {
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        emMessage.setReceipt(userId);
        TextMessageBody eMTextBody = new TextMessageBody(messageBody.getContent());
        emMessage.addBody(eMTextBody);
        emMessage.setAttribute("ddim", messageBody.getJSON());
        return emMessage;
    }

    /**
     * Opens the chat screen for one contact, passed under the "intent_key_contact" extra.
     */
    public static void startChatActivity(Context context, DDReaderRoster contact) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("intent_key_contact", contact);
        context.startActivity(intent);
    }
    
    /**
     * Handles a tap on a home push message by matching its type string in one if-else chain, so at
     * most one branch runs. Types not listed, and chat or custom types, do nothing. Most branches
     * parse contentJson as a PushMessage and use its id as the target id, URL or column code.
     */
    public static void onClickPushMessage(Context context, HomeMessage homeMessage) {
        String type = homeMessage.getType();
        // For content-opening types the purchase statistics source is set to "push" and the show
        // type fields are cleared first, so a purchase made from the opened screen is credited to
        // the push.
        if ("book".equals(type) || "channelbook".equals(type) || "bookbar".equals(type) || "channel".equals(type) || "subject".equals(type)
                || "fanpian".equals(type) || "dd_readactivity".equals(type) || "dd_readplan".equals(type) || "qiangxiandu".equals(type)
                || "pushcolumn".equals(type) || "digest".equals(type)) {
            BuyBookStatisticsUtil.getInstance().setWay("push");
            BuyBookStatisticsUtil.getInstance().setShowType("");
            BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        }

        if ("bar_host_pass".equals(type)) {
            // Unlike the other branches, this type stores a nested "bar" object in contentJson,
            // and only its bar id is used.
            JSONObject jsonObject = JSON.parseObject(homeMessage.getContentJson());
            BarInfo bar = JSON.parseObject(jsonObject.getString("bar"), BarInfo.class);
            BarArticleListActivity.launch(context, bar.getBarId(), null, false);
        }
        else if ("book".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            StoreEBookDetailActivity.launch(context, pushMessage.getId(), pushMessage.getSubId(), "push");
        }
        else if ("channelbook".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            ChannelBookListActivity.launcherChannelBookListActivity(context, pushMessage.getId(), "home");
        }
        else if ("bookbar".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            BarArticleListActivity.launch(context, pushMessage.getId(), "", false);
        }
        else if ("channel".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            ChannelDetailActivity.launcherChannelDetailActivity(context, pushMessage.getId(), "home");
        }
        else if ("notice".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            LaunchUtils.launchWebActivity(context, homeMessage.getTitle(), pushMessage.getId(), true);
        }
        else if ("subject".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            // Here and in the dd_readplan, get_book_stores, dd_bookshelf and digest branches the
            // context is cast to Activity, so these types require an Activity context or a
            // ClassCastException is thrown.
            LaunchUtils.launchDissertationActivity((Activity) context, homeMessage.getTitle(), pushMessage.getId());
        }
        else if ("other".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            LaunchUtils.launchWebActivity(context, homeMessage.getTitle(), pushMessage.getId(), true);
        }
        else if ("system_push".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            String url = pushMessage.getId();

            // Only ids that start with "http" are opened, which also admits "https" links. Empty
            // or other ids are ignored silently.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                LaunchUtils.launchWebActivity(context, homeMessage.getTitle(), url, true);
            }
        }
        else if ("fanpian".equals(type)) {
            // The fanpian, qiangxiandu and pushcolumn branches do not start a screen themselves.
            // They send broadcasts with these actions and, unlike the store broadcasts below, set
            // no package.
            Intent intent = new Intent("com.dangdang.reader.action.jumpfanpian");
            context.sendBroadcast(intent);
        }
        else if ("qiangxiandu".equals(type)) {
            Intent intent = new Intent("com.dangdang.reader.action.jumpqiangxiandu");
            context.sendBroadcast(intent);
        }
        else if ("pushcolumn".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            Intent intent = new Intent("com.dangdang.reader.action.gotocolumn");
            intent.putExtra("columnCode", pushMessage.getId());
            context.sendBroadcast(intent);
        }
        else if ("got_silver_bell".equals(type)) {
            LaunchUtils.launchBell(context, 1);
        }
        else if ("get_big_channel".equals(type)) {
            MonthlyPayUtils.launchMonthlyPayHome(context);
        }
        else if ("dd_readplan".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            PlanDetailActivity.launch((Activity) context, pushMessage.getId(), -1);
        }
        else if ("dd_readactivity".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            ViewArticleActivity.launch(context, pushMessage.getId());

        }
        else if ("dd_mlmmsg".equals(type)) {
            InviteFriendActivity.launch(context);
        }
        else if ("dd_invite_friend".equals(type)) {
            InviteFriendActivity.launch(context);
        }
        else if ("get_book_stores".equals(type)) {
            LaunchUtils.launchStore((Activity) context);
        }
        else if ("dd_bookshelf".equals(type)) {
            LaunchUtils.launchShelf((Activity) context);
        }
        else if ("digest".equals(type)) {
            PushMessage pushMessage = JSON.parseObject(homeMessage.getContentJson(), PushMessage.class);
            // Long.parseLong throws NumberFormatException for a non-numeric id, and nothing here
            // catches it.
            LaunchUtils.launchPluginDetail((Activity) context, Long.parseLong(pushMessage.getId()), 4000, "", "", "home");
        }
    }

    /**
     * Time of the previous isFastDoubleClick call in milliseconds. It is static and shared by
     * every caller, so taps on two different views count against each other.
     */
    private static long lastClickTime = 0;

    /**
     * Returns true when this call comes less than 500 ms after the previous one. The timestamp is
     * updated on every call, so a run of taps 300 ms apart stays a double click: at 1000 and 1300
     * the second returns true, and a third at 1700 is also true. The first call ever compares
     * against 0 and returns false. A backwards clock gives a negative gap, which also returns
     * false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Opens the screen for a tapped share card. The body's params string is parsed into
     * DDShareParams. A null body, empty params or a parse failure leaves shareParams null, and
     * then nothing happens. Otherwise the share type picks the destination, and unlisted types are
     * ignored.
     */
    public static void onClickShare(Activity activity, DDShareBody shareBody) {
        DDShareParams shareParams = null;

        if (shareBody != null) {
            String params = shareBody.getParams();
            if (!TextUtils.isEmpty(params)) {
                try {
                    shareParams = JSON.parseObject(params, DDShareParams.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (shareParams != null) {
            switch (shareBody.getShareType()) {
            case 0:
            case 1:
            case 2:
            case 18:
            case 20:
                dealShareToBookDetail(activity, shareParams);
                break;
            case 3:
            case 7:
            case 8:
                try {
                    // The article id string is parsed to a Long. The catch covers a bad id and any
                    // error from the plugin jump, so such failures only print a stack trace.
                    FindPluginUtils.JumpToPluginDetail(activity, Long.valueOf(shareParams.getArticalId()), shareParams.getTargetSource(),
                            shareBody.getImageUrl(), shareParams.getChannelId(), "im", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                activity.startActivity(new Intent(activity, ShakeActivity.class));
                break;
            case 5:
                ChannelDetailActivity.launcherChannelDetailActivity(activity, shareParams.getChannelId(), "home");
                break;
            case 6:
                ChannelBookListActivity.launcherChannelBookListActivity(activity, shareParams.getBooklistId(), "home");
                break;
            case 15:
                LaunchUtils.launchDissertationActivity(activity, shareParams.getDissertationTitle(), shareParams.getDissertationHtmlPath());
                break;
            case 16:
                BarArticleListActivity.launch(activity, shareParams.getBarId(), "", false);
                break;
            case 17:
                ViewArticleActivity.launch(activity, shareParams.getArticalId(), "", -1, null);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Book type 3 opens the paper book detail by product id. Every other type opens the e-book
     * detail, but only when a media id is present and that book has not already been imported
     * locally; an imported book causes no navigation here. Both routes first tag the purchase
     * statistics with the "IM" show type.
     */
    public static void dealShareToBookDetail(Activity activity, DDShareParams shareParams) {
        if (shareParams != null) {
            if (shareParams.getBookType() == 3) {
                BuyBookStatisticsUtil.getInstance().setShowType("IM");
                BuyBookStatisticsUtil.getInstance().setShowTypeId("");
                StorePaperBookDetailActivity.launch(activity, shareParams.getProductId());
            }
            else {
                // 图书未导入
                if (!TextUtils.isEmpty(shareParams.getMediaId()) && !DangdangFileManager.isImportBook(shareParams.getMediaId())) {
                    BuyBookStatisticsUtil.getInstance().setShowType("IM");
                    BuyBookStatisticsUtil.getInstance().setShowTypeId("");
                    StoreEBookDetailActivity.launch(activity, shareParams.getSaleId(), shareParams.getMediaId(), "");
                }
            }
        }
    }

    public static DDShareData shareData = null;

    /**
     * Starts the contact picker with option 2 and the share body. The picker, not this method,
     * chooses the friend and sends the message.
     */
    public static void shareIM(Context context, DDShareBody shareBody) {
        // 去选择好友
        Intent intent = new Intent(context, SelectContactsActivity.class);
        intent.putExtra("intent_key_option", 2);
        intent.putExtra("intent_key_sharebody", shareBody);
        context.startActivity(intent);
    }

    /**
     * 登录成功后添加欢迎回来的消息
     * 
     * @param context
     */
    public static void onLoginSuccess(Context context) {
        // The number starts at 1, and the message id equals the type "login_back", so every login
        // hits the same store row. Because the two-argument add sums counts when the row exists, a
        // second login leaves a count of 2.
        HomeMessage homeMessage = new HomeMessage();
        homeMessage.setNumber(1);
        String content = "学而不思则罔，思而不学则殆。云帆书阁欢迎你的回来！";
        homeMessage.setContent(content);
        String type = "login_back";

        Map<String, Object> contentMap = new HashMap<String, Object>();
        contentMap.put("type", type);
        contentMap.put("content", content);

        homeMessage.setContentJson(JSON.toJSONString(contentMap));
        homeMessage.setType(type);

        String title = "欢迎回到云帆书阁";
        homeMessage.setTitle(title);
        homeMessage.setMsgId(type);
        homeMessage.setUserId(IMSessionManager.getInstance().getIMId());
        homeMessage.setTime(System.currentTimeMillis());

        ImMessageHelper.addOrUpadateCustomMessage(context, homeMessage);
    }

    /**
     * Copies an Article into a HomeArticle card; the numeric id becomes a string and channelId is
     * set to an empty string. Returns null for null input.
     */
    public static HomeArticle getHomeArticle(Article article) {
        HomeArticle homeArticle = null;
        if (article != null) {
            homeArticle = new HomeArticle();
            homeArticle.setId("" + article.getId());
            homeArticle.setType(article.getArticleType());
            homeArticle.setCardTitle(article.getTitle());
            homeArticle.setCardRemark(article.getDigest());
            homeArticle.setPic1Path(article.getPictureUrl());
            homeArticle.setChannelId("");
        }
        return homeArticle;
    }

    /**
     * Records a channel subscription as one home message keyed by channel id. With no pushed
     * article the type is "channel_booklist" and the channel's book list is embedded. With an
     * article the type is "channel_artical" and the article is embedded as "digest". The count is
     * 0, so repeated subscribes refresh the row and time without raising its unread number. A null
     * channelInfo does nothing.
     */
    public static void onChannelSubscribe(Context context, ChannelInfo channelInfo, HomeArticle homeArticle) {
        if (channelInfo != null) {
            // 无推送文章
            if (homeArticle == null) {
                BookList bookList = channelInfo.getBookList();
                final HomeMessage homeMessage = new HomeMessage();
                homeMessage.setNumber(0);
                homeMessage.setContent(channelInfo.getDescription());

                String type = "channel_booklist";
                Map<String, Object> contentMap = new HashMap<String, Object>();
                contentMap.put("type", type);
                contentMap.put("content", channelInfo.getDescription());
                contentMap.put("channel", channelInfo);
                contentMap.put("bookList", bookList);

                homeMessage.setContentJson(JSON.toJSONString(contentMap));
                homeMessage.setType(type);

                String title = channelInfo.getTitle();
                homeMessage.setTitle(title);
                homeMessage.setMsgId(channelInfo.getChannelId());
                homeMessage.setUserId(IMSessionManager.getInstance().getIMId());
                homeMessage.setTime(System.currentTimeMillis());

                ImMessageHelper.addOrUpadateCustomMessage(context, homeMessage, true, true);
            } else {// 有推送文章
                final HomeMessage homeMessage = new HomeMessage();
                homeMessage.setNumber(0);
                homeMessage.setContent(channelInfo.getDescription());

                String type = "channel_artical";
                Map<String, Object> contentMap = new HashMap<String, Object>();
                contentMap.put("type", type);
                contentMap.put("content", channelInfo.getDescription());
                contentMap.put("channel", channelInfo);
                contentMap.put("digest", homeArticle);

                homeMessage.setContentJson(JSON.toJSONString(contentMap));
                homeMessage.setType(type);

                String title = channelInfo.getTitle();
                homeMessage.setTitle(title);
                homeMessage.setMsgId(channelInfo.getChannelId());
                homeMessage.setUserId(IMSessionManager.getInstance().getIMId());
                homeMessage.setTime(System.currentTimeMillis());

                ImMessageHelper.addOrUpadateCustomMessage(context, homeMessage, true, true);
            }
        }
    }

    public static void onJoinBar(Context context, BarInfo barInfo) {
        // barInfo must be non-null, since its fields are read directly. The row uses type "bar"
        // with the bar id as message id, the same key as onBarChange, so joining and later bar
        // changes update one shared row.
        final HomeMessage homeMessage = new HomeMessage();
        homeMessage.setNumber(0);
        String content = barInfo.getBarDesc();
        homeMessage.setContent(content);

        String type = "bar";
        Map<String, Object> contentMap = new HashMap<String, Object>();
        contentMap.put("type", type);
        contentMap.put("content", content);
        contentMap.put("bar", barInfo);

        homeMessage.setContentJson(JSON.toJSONString(contentMap));
        homeMessage.setType(type);

        String title = barInfo.getBarName();
        homeMessage.setTitle(title);
        homeMessage.setMsgId(barInfo.getBarId());
        homeMessage.setUserId(IMSessionManager.getInstance().getIMId());
        homeMessage.setTime(System.currentTimeMillis());

        ImMessageHelper.addOrUpadateCustomMessage(context, homeMessage, true, true);
    }

    /**
     * Always passes isUpdate true, so an existing bar row is refreshed and the broadcast is sent.
     */
    public static void onBarMessage(Context context, BarInfo bar, String content) {
        onBarChange(context, bar, content, true);
    }

    /**
     * With isUpdate false, an existing row for this bar is left unchanged and no broadcast is
     * sent; only a missing row is inserted.
     */
    public static void onBarChange(Context context, BarInfo bar, String content, boolean isUpdate) {
        final HomeMessage homeMessage = new HomeMessage();
        homeMessage.setNumber(0);
        String type = "bar";
        Map<String, Object> contentMap = new HashMap<String, Object>();
        contentMap.put("type", type);
        // An empty or null content falls back to the bar description, so the preview text is never
        // just the caller's empty string.
        if (TextUtils.isEmpty(content)) {
            content = bar.getBarDesc();
        }
        homeMessage.setContent(content);
        contentMap.put("content", content);
        contentMap.put("bar", bar);
        homeMessage.setContentJson(JSON.toJSONString(contentMap));
        homeMessage.setType(type);

        String title = bar.getBarName();
        homeMessage.setTitle(title);
        homeMessage.setMsgId(bar.getBarId());
        homeMessage.setUserId(IMSessionManager.getInstance().getIMId());
        homeMessage.setTime(System.currentTimeMillis());

        ImMessageHelper.addOrUpadateCustomMessage(context, homeMessage, isUpdate, true);
    }

    public static void onAddActivity(Context context, PersonalGetActivity activity) {
        final HomeMessage homeMessage = new HomeMessage();
        homeMessage.setNumber(0);
        String content = activity.activityDesc;
        homeMessage.setContent(content);

        String type = "activity";
        Map<String, Object> contentMap = new HashMap<String, Object>();
        contentMap.put("type", type);
        contentMap.put("content", content);
        contentMap.put("activity", activity);

        homeMessage.setContentJson(JSON.toJSONString(contentMap));
        homeMessage.setType(type);

        String title = activity.activityName;
        homeMessage.setTitle(title);
        // The id is prefixed, for example activityId 12 gives "activity12". Together with the
        // "activity" type, this keeps activity rows apart from other rows.
        homeMessage.setMsgId("activity" + activity.activityId);
        homeMessage.setUserId(IMSessionManager.getInstance().getIMId());
        homeMessage.setTime(System.currentTimeMillis());

        ImMessageHelper.addOrUpadateCustomMessage(context, homeMessage, true, true);
    }

    /**
     * Mirrors a chat message into the home list as one row per peer, because the message id is the
     * peer's IM id. The count is always 1, and the chat merge replaces rather than sums it.
     */
    public static synchronized void addOrUpdateChatToHomeMsgDb(Context context, DDMessage message) {
        final HomeMessage homeMessage = new HomeMessage();
        homeMessage.setType("chat");
        homeMessage.setMsgId(message.getImid());
        homeMessage.setNumber(1);
        homeMessage.setUserId(IMSessionManager.getInstance().getIMId());
        homeMessage.setTime(message.getTime());

        DDBaseBody body = message.getMsgBody();
        // getContent turns the body into preview text, for example a smiley-only text becomes a
        // fixed emoji label.
        String content = getContent(message);

        // When the sender equals the peer id, the message came from the peer and the nickname is
        // read from the body. For a message the current user sent, the peer's nickname comes from
        // the local roster instead.
        if (message.getFrom().equals(message.getImid())) {
            homeMessage.setContent(body.getNickName() + ":" + content);
            homeMessage.setTitle(body.getNickName() + ":" + content);
        }
        else {
            try {
                DDReaderRoster contact = RosterDao.getInstance(context).getDDReaderRoster(message.getImid());
                String nickName = contact.getNickName();
                homeMessage.setContent(nickName + ":" + content);
                homeMessage.setTitle(nickName + ":" + content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ImMessageHelper.addOrUpadateChatMessage(context, homeMessage);
    }

    public static synchronized void addOrUpadateCustomMessage(Context context, HomeMessage homeMessage) {
        // Overload that always updates an existing row and reports isPlus false in the broadcast.
        addOrUpadateCustomMessage(context, homeMessage, true, false);
    }

    public static synchronized void addOrUpadateCustomMessage(Context context, boolean isPlus, HomeMessage homeMessage) {
        // Overload that always updates an existing row and passes the caller's isPlus through.
        addOrUpadateCustomMessage(context, homeMessage, true, isPlus);
    }

    /**
     * Core merge for custom home messages, looked up by message id and type. An existing row is
     * only touched when isUpdateTime is true: its count becomes the new count plus the old, for
     * example 1 + 2 gives 3, and the row is replaced. A new row is inserted as given. Each store
     * write is followed by an "action_new_custom_message" broadcast carrying the message and
     * isPlus as the "islocal" flag. With isUpdateTime false, an existing row leads to no write and
     * no broadcast.
     */
    public static synchronized void addOrUpadateCustomMessage(Context context, final HomeMessage homeMessage, boolean isUpdateTime, boolean isPlus) {
        HomeMessage oldHomeMessage = HomeMessageStore.getInstance(context).getHomeMessage(homeMessage.getMsgId(), homeMessage.getType());

        if (oldHomeMessage != null) {
            if (isUpdateTime) {
                homeMessage.setContent(homeMessage.getContent());
                homeMessage.setNumber(homeMessage.getNumber() + oldHomeMessage.getNumber());
                HomeMessageStore.getInstance(context).updateHomeMessage(homeMessage);

                Intent intent = new Intent("action_new_custom_message");
                intent.putExtra("intent_key_new_custom_message", homeMessage);
                intent.putExtra("intent_key_new_custom_message_islocal", isPlus);
                // Restricting the broadcast to this app's own package keeps the message objects
                // within the app's own receivers.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
        else {
            HomeMessageStore.getInstance(context).addHomeMessage(homeMessage);

            Intent intent = new Intent("action_new_custom_message");
            intent.putExtra("intent_key_new_custom_message", homeMessage);
            intent.putExtra("intent_key_new_custom_message_islocal", isPlus);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Chat rows are replaced with the new message's own count, not a sum, and no broadcast is
     * sent. Only when a peer gets a row for the first time is the stored home system counter in
     * AppInfo raised by one.
     */
    public static synchronized void addOrUpadateChatMessage(Context context, final HomeMessage homeMessage) {
        HomeMessage oldHomeMessage = HomeMessageStore.getInstance(context).getHomeMessage(homeMessage.getMsgId(), homeMessage.getType());

        if (oldHomeMessage != null) {
            homeMessage.setContent(homeMessage.getContent());
            homeMessage.setNumber(homeMessage.getNumber());
            HomeMessageStore.getInstance(context).updateHomeMessage(homeMessage);
        }
        else {
            HomeMessageStore.getInstance(context).addHomeMessage(homeMessage);

            AppInfo appInfo = new AppInfo(context);
            int number = appInfo.getHomeSystemNumber() + 1;
            appInfo.setHomeSystemNumber(number);
        }
    }

    /**
     * Same merge as custom messages, with counts summed onto an existing row. But the
     * "action_new_push_message" broadcast is sent after both the update and the insert branch, so
     * every push reaches the receivers.
     */
    public static synchronized void addOrUpadatePushMessage(Context context, final HomeMessage homeMessage) {
        HomeMessage oldHomeMessage = HomeMessageStore.getInstance(context).getHomeMessage(homeMessage.getMsgId(), homeMessage.getType());
        if (oldHomeMessage != null) {
            homeMessage.setContent(homeMessage.getContent());
            homeMessage.setNumber(homeMessage.getNumber() + oldHomeMessage.getNumber());
            HomeMessageStore.getInstance(context).updateHomeMessage(homeMessage);
        }
        else {
            HomeMessageStore.getInstance(context).addHomeMessage(homeMessage);
        }

        Intent intent = new Intent("action_new_push_message");
        intent.putExtra("intent_key_new_custom_message", homeMessage);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Maps the relation code to a label: 0 Attention, 1 Fans, 2 Both, and any other value None.
     */
    public static String fomartRelationShip(int relation) {
        String mode = "None";

        if (0 == relation) {
            mode = "Attention";
        }
        else if (1 == relation) {
            mode = "Fans";
        }
        else if (2 == relation) {
            mode = "Both";
        }

        return mode;
    }

    /**
     * Maps a source code string to a display label. Null or unknown codes keep the default label
     * set first.
     */
    public static String fomartArticleSource(String codeInfo) {
        String name = "书吧";
        if ("1000".equals(codeInfo))
            name = "吧";
        else if ("2000".equals(codeInfo))
            name = "翻篇儿";
        else if ("3000".equals(codeInfo))
            name = "抢鲜读";
        else if ("4000".equals(codeInfo))
            name = "频道";
        else if ("7000".equals(codeInfo))
            name = "攻略";
        return name;

    }

    /**
     * Five minutes in milliseconds (300000).
     */
    private static final long BASE_TIME_INTERNAL = 5 * 60 * 1000;

    /**
     * Compares two timestamps by their absolute difference, strictly below five minutes. A gap of
     * 299999 ms returns true and 300000 ms returns false, in either order.
     */
    public static boolean isCloseEnough(long time1, long time2) {
        long delta = time1 - time2;
        if (delta < 0) {
            delta = -delta;
        }
        return delta < BASE_TIME_INTERNAL;
    }

    /**
     * Builds a roster entry from a user JSON object. fastjson's getString yields null for a
     * missing key and getIntValue yields 0, so a missing relationShip becomes "Attention" through
     * fomartRelationShip, and missing level, gender and owner fields become 0. createDateLong is
     * kept as a string.
     */
    public static DDReaderRoster getDDRosterFromJson(JSONObject jsonObject) {
        DDReaderRoster rDDReaderRoster = new DDReaderRoster();
        String icon = jsonObject.getString("custImg");
        String userId = jsonObject.getString("pubCustId");
        String nickName = jsonObject.getString("nickName");
        String imId = jsonObject.getString("imAccount");
        int level = jsonObject.getIntValue("level");
        int gender = jsonObject.getIntValue("gender");
        String dynamic = jsonObject.getString("introduct");
        String time = jsonObject.getString("createDateLong");
        String relationShip = ImMessageHelper.fomartRelationShip(jsonObject.getIntValue("relationShip"));
        int channelOwner = jsonObject.getIntValue("channelOwner");
        int barOwnerLevel = jsonObject.getIntValue("barOwnerLevel");
        rDDReaderRoster.setUserPic(icon); // imgUrl
        rDDReaderRoster.setUserId(userId);// userId
        rDDReaderRoster.setNickName(nickName);
        rDDReaderRoster.setIMId(imId);
        rDDReaderRoster.setLevel(level);
        rDDReaderRoster.setSex(gender);
        rDDReaderRoster.setDynamic(dynamic);
        rDDReaderRoster.setTime(time);
        rDDReaderRoster.setType(relationShip);
        rDDReaderRoster.setChannelOwner(channelOwner);
        rDDReaderRoster.setBarOwnerLevel(barOwnerLevel);
        return rDDReaderRoster;
    }

    /**
     * Returns true when the package of the top activity in the most recent running task is this
     * app's package, that is when the app is in the foreground. It returns false when no task is
     * reported.
     */
    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0) {
            String topActivity = tasks.get(0).topActivity.getPackageName();
            if (topActivity != null && topActivity.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Produces a one-line preview for a chat message, chosen by the body's type string. Text is
     * used as is unless SmileUtils recognises it as a smiley key, which becomes a fixed emoji
     * label. Book and Share get a prefix label plus the gift message or share title. Notify
     * delegates to getPresentNotifyTitle. Unknown types get an unsupported label. The casts assume
     * the body class matches its type string.
     */
    public static String getContent(DDMessage message) {
        String content = "";
        DDBaseBody baseBody = message.getMsgBody();
        String type = baseBody.getType();
        if ("Text".equals(type)) {
            content = baseBody.getContent(); // 是否是表情处理
            if (SmileUtils.containsKey(content)) {
                content = "【表情】";
            }
        }
        else if ("Book".equals(type)) {
            DDBookBody body = (DDBookBody) baseBody;
            content = "【赠书】" + body.getMessage();
        }
        else if ("Share".equals(type)) {
            DDShareBody body = (DDShareBody) baseBody;
            if (TextUtils.isEmpty(body.getTitle())) {
                content = "【分享】";
            }
            else {
                content = "【分享】" + body.getTitle();
            }
        }
        else if ("Notify".equals(type)) {
            content = getPresentNotifyTitle(message);
        }
        else {
            content = "【不支持】";
        }

        return content;
    }

    /**
     * Notify type 1 is worded as a book-gift claim; every other notify type gets a generic notice
     * label.
     */
    public static String getPresentNotifyTitle(DDMessage message) {
        String title = "";
        DDNotifyBody body = (DDNotifyBody) message.getMsgBody();
        if (1 == body.getNotifyType()) {
            // True when the current IM user is the message's recipient. In that case the other
            // side claimed the current user's gift and the body's nickname is shown; otherwise the
            // peer's nickname comes from the roster by the message's IM id.
            boolean isComeFromMe = IMManager.getInstance().getDDIMModel().getIMId().equals(message.getTo());
            if (isComeFromMe) { // 别人给我
                title = formatNickName(body.getNickName()) + "领取了你的" + body.getNumber() + "本赠书";
            }
            else {
                title = "你领取了" + formatNickName(RosterDao.getInstance(DDApplication.getApplication()).getDDReaderRoster(message.getImid()).getNickName())
                        + "的" + body.getNumber() + "本赠书";
            }
        }
        else {
            title = "【通知】";
        }

        return title;
    }

    /**
     * Builds the gift-claim line shown inside the chat, with the count and its suffix colored red.
     * The span starts right after changeText and covers the number plus suffix: with changeText of
     * length 8 and number 3, the colored text "3本赠书" spans offsets 8 to 12. The inclusive end lets
     * text appended later inherit the color.
     */
    public static CharSequence getChatPresentNotifyTitle(DDMessage message, String nickName) {
        String changeText = "";
        SpannableStringBuilder style = null;
        DDNotifyBody body = (DDNotifyBody) message.getMsgBody();
        // Same recipient test as getPresentNotifyTitle, but the nickname comes from the caller for
        // both branches.
        boolean isComeFromMe = IMManager.getInstance().getDDIMModel().getIMId().equals(message.getTo());
        if (isComeFromMe) { // 别人给我
            changeText = formatNickName(nickName) + "领取了你的";
            style = new SpannableStringBuilder(changeText + body.getNumber() + "本赠书");
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#f03a2b")), changeText.length(), changeText.length() + (body.getNumber() + "本赠书").length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        else {
            changeText = "你领取了" + formatNickName(nickName) + "的";
            style = new SpannableStringBuilder(changeText + body.getNumber() + "本赠书");
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#f03a2b")), changeText.length(), changeText.length() + (body.getNumber() + "本赠书").length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    /**
     * Shortens nicknames longer than four characters to their first four plus "...", for example
     * "abcdef" becomes "abcd...". Null, empty or short names are returned unchanged. Length is
     * counted in UTF-16 units.
     */
    public static String formatNickName(String nickName) {
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 4) {
            return nickName.substring(0, 4) + "...";
        } else {
            return nickName;
        }
    }

    /**
     * Returns true when the message's type is in a fixed set of notification types, bar, article,
     * account and system events, which callers can use to treat these rows apart from chats.
     * homeMessage must be non-null.
     */
    public static boolean isMsgNotify(HomeMessage homeMessage) {
        return "bar_post_comment".equals(homeMessage.getType()) // 吧评论
                || "bar_post_prize".equals(homeMessage.getType()) // 吧点赞
                || "bar_post_top".equals(homeMessage.getType()) // 吧置顶
                || "bar_post_best".equals(homeMessage.getType()) // 吧加精
                || "login_back".equals(homeMessage.getType()) // 欢迎回来
                || "book_friend".equals(homeMessage.getType()) // 书友加多本书
                || "bar_host_pass".equals(homeMessage.getType()) // 恭喜荣升为吧主
                || "bar_post_comment_reply".equals(homeMessage.getType()) // 吧回复评论
                || "channel_monthly_payment_fail".equals(homeMessage.getType()) // 豪华版扣款失败通知
                || "channel_monthly_payment_succes".equals(homeMessage.getType()) // 豪华版扣款成功通知
                || "channel_monthly_payment".equals(homeMessage.getType()) // 豪华版续费通知
                || "activity".equals(homeMessage.getType()) // 活动消息

                || "user_grade_update".equals(homeMessage.getType()) || "pre_get_silver_bell".equals(homeMessage.getType())
                || "article_delete".equals(homeMessage.getType()) || "article_delete_by_manager".equals(homeMessage.getType())
                || "silver_over_date".equals(homeMessage.getType()) || "system_message".equals(homeMessage.getType())
                || "comment_delete".equals(homeMessage.getType()) || "report".equals(homeMessage.getType())

                || "article_post_comment".equals(homeMessage.getType()) || "article_post_prize".equals(homeMessage.getType())
                || "article_post_comment_reply".equals(homeMessage.getType());

    }

    /**
     * Reads the nested "articleVo" object from contentJson and picks the preview text. The title
     * is used first, then the article body, then a string resource used when both are empty. If no
     * article can be built, the result is an empty string.
     */
    public static String getContentForBar(Context context, HomeMessage homeMessage) {
        String content = "";
        JSONObject jsonObject = JSON.parseObject(homeMessage.getContentJson());
        ArticleInfo article = JSON.parseObject(jsonObject.getString("articleVo"), ArticleInfo.class);
        if (article != null) {
            // title content
            content = article.getTitle();
            if (TextUtils.isEmpty(content)) {
                content = article.getContent();
            }
            if (TextUtils.isEmpty(content)) {
                content = context.getString(R.string.home_tie_pic);
            }
        }
        return content;
    }

    /**
     * Builds share data for a book gift package with fixed share and WeChat types. The target link
     * is formatted from the package id and the current user's id, so a signed-in user is required.
     * The params are stored as a JSON string of DDShareParams, the same form onClickShare parses
     * back.
     */
    public static DDShareData getDDShareDateFromDDBookBody(Context context, DDBookBody body, List<ShelfBook> bookList){
        DDShareData data  = new DDShareData();
        data.setShareType(19);
        data.setWxType(2);
        data.setTitle("云帆书阁-小伙伴赠书啦！");
        data.setPicUrl(body.getCoverUrl());
        DangUserInfo userInfo = ShelfManager.getInstance(context).getCurrentUser();
        data.setTargetUrl(String.format(DDShareData.DDREADER_PRESENT_BOOK_LINK,body.getId(),userInfo.id));
        data.setDesc("Duang~你在云帆书阁的小伙伴精心挑选了"+body.getNum()+"本好书赠给你哦！快来戳我查看吧！");
        data.setShareContent("Duang~你在云帆书阁的小伙伴精心挑选了"+body.getNum()+"本好书赠给你哦！快来戳我查看吧！");
        DDShareParams params = new DDShareParams();
        params.setBookPackageId(body.getId());
        // With no books the package title is a fixed slogan. Otherwise at most the first three
        // titles are listed, each in 《》. A trailing 等 is added only when more than three exist:
        // five books give 《A》《B》《C》等, and two give 《A》《B》.
        if (bookList==null || bookList.size()== 0){
            params.setBookPackageTitle("云帆书阁-小伙伴赠书啦！");
        }else {
            StringBuilder title = new StringBuilder();
            for (int i = 0;i<bookList.size();i++){
                title.append("《"+bookList.get(i).getTitle()+"》");
                if (i==2){
                    if (bookList.size()>3){
                        title.append("等");
                    }
                    break;
                }
            }
            params.setBookPackageTitle(title.toString());
        }

        params.setBookPackageNum(body.getNum());
        data.setParams(JSON.toJSONString(params));
        return data;

    }

    /**
     * Returns true for a fixed set of eleven share types, and false for every other value.
     */
    public static boolean disableShare2Im(int shareType) {
        return shareType == 12
                || shareType == 21
                || shareType == 23
                || shareType == 24
                || shareType == 25
                || shareType == 26
                || shareType == 27
                || shareType == 28
                || shareType == 29
                || shareType == 30
                || shareType == 22;
    }
}

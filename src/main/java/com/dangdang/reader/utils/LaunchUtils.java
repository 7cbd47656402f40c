/*
 * Static helpers that open screens of the app by building an explicit Intent for a target
 * activity, putting the needed extras on it and starting it from the given context; a few hand off
 * to FindPluginUtils or MonthlyPayUtils instead. The MainActivity helpers share one extra,
 * EXTRA_MAIN_TAG, whose value picks the tab to show. Only some methods return early on a null
 * context or empty argument; the rest pass whatever they get straight to startActivity. Extra keys
 * are string literals or constants of the target activity, so a key changed here changes only the
 * sending side.
 */
package com.dangdang.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dangdang.reader.MainActivity;
import com.dangdang.reader.MonthlyPay.MonthlyPayUtils;
import com.dangdang.reader.activity.WebActivity;
import com.dangdang.reader.bar.CommonGalleryViewActivity;
import com.dangdang.reader.bar.SquareActivity;
import com.dangdang.reader.common.activity.EventResultActivity;
import com.dangdang.reader.common.activity.ReportActivity;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.im.activity.ContactsActivity;
import com.dangdang.reader.personal.GiftCardAndCouponActivity;
import com.dangdang.reader.personal.PersonalBellActivity;
import com.dangdang.reader.personal.PersonalBuyListActivity;
import com.dangdang.reader.personal.PersonalHistoryActivity;
import com.dangdang.reader.personal.PersonalHistoryDetailActivity;
import com.dangdang.reader.personal.PersonalLevelTaskActivity;
import com.dangdang.reader.personal.ShelfCloudActivity;
import com.dangdang.reader.present.activity.MyPresentBookActivity;
import com.dangdang.reader.present.activity.PresentBookDetailActivity;
import com.dangdang.reader.store.StoreDissertationActivity;

/**
 * Launch 处理类
 */
public class LaunchUtils {
    /** 启动礼物详情页 */
    public static void launchPresentBookDetail(Context context, String packetId) {
        // Always marks the viewer as the receiver; the Activity overload further down lets the
        // caller choose.
        Intent intent = new Intent(context, PresentBookDetailActivity.class);
        intent.putExtra("EXTRA_PACKET_ID", packetId);
        intent.putExtra("EXTRA_BOOLEAN_IS_SENDER", false);
        context.startActivity(intent);
    }

    //启动登录页面
    public static void launchLogin(Context context) {
        FindPluginUtils.JumpToLogin(context);
    }

    //启动插件列表页
    public static void launchPluginList(Context context, int sort) {
        FindPluginUtils.JumpToPluginList(context, sort);
    }
    //启动插件详情页
    public static void launchPluginDetail(Context context, long pluginId, int enterMode, String path, String startFrom,String token) {
        // The last argument passed to FindPluginUtils is always false here.
        FindPluginUtils.JumpToPluginDetail(context, pluginId, enterMode, path, startFrom, token, false);
    }

    //我的赠书页面
    public static void launchMyPresentBook(Context context) {
        Intent intent = new Intent(context, MyPresentBookActivity.class);
        context.startActivity(intent);
    }

    //玩友
    public static void launchContact(Context context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

    //等级
    public static void launchLevel(Context context, String honor) {
        Intent intent = new Intent(context, PersonalLevelTaskActivity.class);
        intent.putExtra("honor", honor);
        context.startActivity(intent);
    }

    //铃铛页
    public static void launchBell(Context context, int pageIndex) {
        Intent intent = new Intent(context, PersonalBellActivity.class);
        // The page key is a constant of PersonalBellActivity itself, as are the keys in
        // launchBoughtList and launchGiftCardAndCoupon.
        intent.putExtra(PersonalBellActivity.pageExtraKey, pageIndex);
        context.startActivity(intent);
    }

    //已购
    public static void launchBoughtList(Context context, int currentPage) {
        Intent intent = new Intent(context, PersonalBuyListActivity.class);
        intent.putExtra(PersonalBuyListActivity.extraPage, currentPage);
        context.startActivity(intent);
    }

    //云书架
    public static void launchShelfCloud(Context context) {
        Intent intent = new Intent(context, ShelfCloudActivity.class);
        context.startActivity(intent);
    }

    //云书架,打开指定页
    public static void launchShelfCloud(Context context, int pageIndex) {
        Intent intent = new Intent(context, ShelfCloudActivity.class);
        // The "pageIndex" extra is the only difference from the overload above, which opens the
        // default page.
        intent.putExtra("pageIndex", pageIndex);
        context.startActivity(intent);
    }

    //大数据比活跃详情
    public static void launchHistoryDetail(Context context) {
        // Opens the same activity as launchHistoryBigDataPage.
        Intent intent = new Intent(context, PersonalHistoryDetailActivity.class);
        context.startActivity(intent);
    }

    //历史比活跃
    public static void launchHistoryPage(Context context) {
        Intent intent = new Intent(context, PersonalHistoryActivity.class);
        context.startActivity(intent);
    }

    public static void launchHistoryBigDataPage(Context context) {
        Intent intent = new Intent(context, PersonalHistoryDetailActivity.class);
        context.startActivity(intent);
    }

    //礼品卡
    public static void launchGiftCardAndCoupon(Context context,int pageIndex){
        Intent intent = new Intent(context, GiftCardAndCouponActivity.class);
        intent.putExtra(GiftCardAndCouponActivity.pageExtraKey,pageIndex);
        context.startActivity(intent);
    }

    /**
     * 举报
     *
     * @param context
     * @param targetId 目标的唯一ID
     * @param targetType 目标类型
     * @param targetContent 目标内容,可以是帖子内容,评论内容
     */
    public static void launchReport(Context context, String targetId, String targetType, String targetContent) {
        // Delegates with an empty string as the customer id.
        launchReport(context, targetId, targetType, targetContent, "");
    }

    public static void launchReport(Context context, String targetId, String targetType, String targetContent, String targetCustId) {
        Intent i = new Intent(context, ReportActivity.class);
        i.putExtra("targetType", targetId);
        i.putExtra("targetId", targetType);
        i.putExtra("targetContent", targetContent);
        i.putExtra("targetCustId", targetCustId);
        context.startActivity(i);
    }

    /**
     * 显示图片轮播
     *
     * @param context
     * @param imagesUrl 图片URL地址集合
     * @param curImageUrl 当前图片URL
     */
    public static void launchImageSwitchActivity(Context context, String[] imagesUrl, String curImageUrl, Rect startRect) {
        // Returns without starting anything when context, the URL array or the current URL is null
        // or empty; startRect may be null.
        if (context == null || imagesUrl == null || imagesUrl.length == 0 || TextUtils.isEmpty(curImageUrl)) {
            return;
        }
        Intent intent = new Intent(context, CommonGalleryViewActivity.class);
        intent.putExtra("keyGalleryUrl", imagesUrl);
        intent.putExtra("keyGalleryRect", startRect);
        intent.putExtra("keyGalleryCurUrl", curImageUrl);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到 StoreDissertationActivity
     *
     * @param context
     * @param title
     * @param htmlPath
     */
    public static void launchDissertationActivity(Activity context, String title, String htmlPath) {
        Intent intent = new Intent(context, StoreDissertationActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_HTML_PATH", htmlPath);
        context.startActivity(intent);
    }

    public static void launchHome(Activity context) {
        // launchHome, launchStore, launchSefl, launchShelf and launchCommunity differ only in the
        // tag value; launchSefl and launchShelf send the same one.
        if (context == null)
            return;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_HOME");
        context.startActivity(intent);
    }

    public static void launchStore(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
        context.startActivity(intent);
    }

    public static void launchSefl(Activity context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_SHELF");
        context.startActivity(intent);
    }

    public static void launchShelf(Activity context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_SHELF");
        context.startActivity(intent);
    }

    public static void launchCommunity(Activity context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_FIND");
        context.startActivity(intent);
    }

    public static void launchChannel(Activity context, String elementName,String channelPageGroup) {
        if (context == null)
            return;
        // Only the null check happens here; the channel screen is opened by MonthlyPayUtils.
        MonthlyPayUtils.launchChannelDetail(context,elementName,channelPageGroup);
    }

    public static void launchEventResult(Activity context, String activityId) {
        if (context == null)
            return;
        Intent intent = new Intent(context, EventResultActivity.class);
        intent.putExtra("INTENT_KEY_ACTIVITY_ID", activityId);
        context.startActivity(intent);
    }


    public static void launchBarSquare(Activity context) {
        // No null check here, unlike the MainActivity helpers above.
        Intent intent = new Intent(context, SquareActivity.class);
        context.startActivity(intent);
    }

    /** 启动礼物详情页 */
    public static void launchPresentBookDetail(Activity context, String packetId, boolean isSender) {
        Intent intent = new Intent(context, PresentBookDetailActivity.class);
        intent.putExtra("EXTRA_PACKET_ID", packetId);
        intent.putExtra("EXTRA_BOOLEAN_IS_SENDER", isSender);
        context.startActivity(intent);
    }

    /** 启动WebActivity
     * @param context 上下文
     * @param name 显示名称
     * @param requestUrl 请求地址
     * @param hasLoadingDialog 是否有加载对话框
     */
    public static void launchWebActivity(Context context, String name, String requestUrl, boolean hasLoadingDialog) {
        // A null or empty URL starts nothing; the context itself is not checked.
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        // name goes to "key_name", requestUrl to "WebviewUrl" and hasLoadingDialog to
        // "show_loading".
        intent.putExtra("key_name", name);
        intent.putExtra("WebviewUrl", requestUrl);
        intent.putExtra("show_loading", hasLoadingDialog);
        context.startActivity(intent);
    }
}

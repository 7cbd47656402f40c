/*
 * Static entry points that send the user to other screens: store detail pages, search, user
 * profiles, an image gallery, login, article details, channel details and sharing. Most methods
 * build a plain Intent to an activity in this app, while the plugin routes first load the plugin
 * APK and then start a plugin activity through the dynamic-load plugin manager. Methods keep no
 * state of their own. The extra keys they set must match the keys the target screens read. Two
 * switch blocks convert article source codes into the target-source codes used for sharing and
 * statistics.
 */
package com.dangdang.reader.find.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.MonthlyPay.MonthlyPayUtils;
import com.dangdang.reader.bar.CommonGalleryViewActivity;
import com.dangdang.reader.detail.activity.DetailActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.find.ShareForPluginActivity;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.search.SearchActivity;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.DangdangFileManager;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 多页面调用接口
 *
 */
public class FindPluginUtils {


    /**
     * Acts only when context is an Activity; otherwise nothing happens. Product types 1 and 2 open
     * the e-book detail page with the id, price text, refer and name. Every other type opens the
     * paper-book page, which receives only strPriceShow and refer.
     */
    public static void JumpToStoreEbook(Context context,String strSlid,String strPriceShow,String refer,int productType,String productName) {

        if(context instanceof Activity){

            if(productType == 1 || productType == 2){//电子书籍
                StoreEBookDetailActivity.launch(context, strSlid, strPriceShow, refer,productName);
            }else{//纸质产品、礼品卡
                StorePaperBookDetailActivity.launch((Activity) context,strPriceShow,refer);
            }
        }
    }

    /**
     * Opens search with the keyword under the extra "keyword" and expects no result.
     */
    public static void JumpToSearch(Context context,String strKeyWord) {
        Intent intent = new Intent(context,SearchActivity.class);
        intent.putExtra("keyword", strKeyWord);
        context.startActivity(intent);
    }

    /**
     * Sets the same keyword extra plus "from" = 0. A result comes back under requestCode only when
     * context is an Activity; any other context starts search without a result.
     */
    public static void JumpToSearchForResult(Context context,String strKeyWord,int requestCode){
        Intent intent = new Intent(context,SearchActivity.class);
        intent.putExtra("keyword", strKeyWord);
        intent.putExtra("from", 0);
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing unless context is an Activity, because the profile launcher takes an Activity.
     */
    public static void JumpToOtherMain(Context context, String userid, String userName) {

        if(context instanceof Activity){
            OtherPersonalActivity.launch((Activity)context, userid, userName);
        }
    }

    /**
     * Opens the gallery on bigUrl within picUrlList and passes rect along. It returns early on a
     * null context, a null or empty list, an empty bigUrl, or a bigUrl containing "_cover".
     */
    public static void JumpToImageSwitch(Context context, String[] picUrlList, String bigUrl, Rect rect){
        if (context == null || picUrlList == null || picUrlList.length == 0
                || TextUtils.isEmpty(bigUrl) || bigUrl.contains("_cover")) {
            return;
        }

        // An underscore followed by a word character anywhere in bigUrl also stops it. For
        // example, "pic_1.jpg" matches "_1" and returns, while "pic1.jpg" has no match and opens
        // the gallery.
        Pattern p = Pattern.compile("_[\\w]");
        Matcher m = p.matcher(bigUrl);
        if(m.find()) {
            return;
        }

        Intent intent = new Intent(context, CommonGalleryViewActivity.class);
        intent.putExtra("keyGalleryUrl", picUrlList);
        intent.putExtra("keyGalleryRect", rect);
        intent.putExtra("keyGalleryCurUrl", bigUrl);
        context.startActivity(intent);
    }

    /**
     * Starts login without expecting a result.
     */
    public static void JumpToLogin(Context context) {
        Intent intent = new Intent(context,DangLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only an Activity can receive the result, so any other context does nothing.
     */
    public static void JumpToLoginForResult(Context context, int requestCode){
        if(context instanceof Activity){
            Intent intent = new Intent(context,DangLoginActivity.class);
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The plugin APK is loaded first so the plugin manager can resolve the plugin activity.
     * currentmsgpageid is passed under "TAG".
     */
    public static void JumpToPluginList(Context context,int currentmsgpageid) {

        DangdangFileManager ddFileManager = DangdangFileManager.getFileManagerInstance();
        ddFileManager.loadPluginApk(context);
        DLIntent intent = new DLIntent("com.dangdang.lightread", "com.dangdang.lightread.activity.TodayPostActivity");
        intent.putExtra("TAG",currentmsgpageid);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    /**
     * Opens the in-app detail page with the same extras as JumpToPluginDetail_old, so both targets
     * read the same keys. "ids" carries the article id, "targetSource" the article type, and
     * "type" = 0 is added only when channelId is non-empty.
     */
    public static void JumpToPluginDetail(Context context,long articleId,int articleType,String articleTitle,String channelId,String refer,boolean isComment) {
        //新的文章详情入口页面
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("from", "ddReader");
        intent.putExtra("ids", articleId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("imgUrl", articleTitle);
        intent.putExtra("targetSource", articleType);
        intent.putExtra("refer", refer);
        intent.putExtra("to_comment", isComment);
        if(!TextUtils.isEmpty(channelId)){
            intent.putExtra("type",0);
        }
        context.startActivity(intent);
    }

    /**
     * Delegates to the monthly-pay helper with the fixed source string "chapter_detail".
     */
    public static void JumpToChannelDetail(Context context,String channelId){
        MonthlyPayUtils.launchChannelDetail(context, channelId, "chapter_detail");
    }

    /**
     * Plugin variant of JumpToPluginDetail: it loads the plugin APK, then starts the plugin's
     * detail activity through the plugin manager with identical extras.
     */
    public static void JumpToPluginDetail_old(Context context,long articleId,int articleType,String articleTitle,String channelId,String refer,boolean isComment) {
        DangdangFileManager ddFileManager = DangdangFileManager.getFileManagerInstance();
        ddFileManager.loadPluginApk(context);
        DLIntent intent = new DLIntent("com.dangdang.lightread", "com.dangdang.lightread.activity.DetailActivity");
        intent.putExtra("from", "ddReader");
        intent.putExtra("ids", articleId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("imgUrl", articleTitle);
        intent.putExtra("targetSource", articleType);
        intent.putExtra("refer", refer);
        intent.putExtra("to_comment", isComment);
        if(!TextUtils.isEmpty(channelId)){
            intent.putExtra("type",0);
        }
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);

    }


    /**
     * Resolves the channel detail activity through the application's package manager. It then
     * checks up to 10 running tasks and returns true if any task's top activity is that component.
     * It returns false if the component cannot be resolved or no task matches.
     */
    public static boolean isExsitActivity(Activity activity){
        Intent intent = new Intent(DDApplication.getApplication(), ChannelDetailActivity.class);
        ComponentName cn = intent.resolveActivity(DDApplication.getApplication().getPackageManager());
        if(cn != null) {
            ActivityManager am = (ActivityManager) DDApplication.getApplication().getSystemService(DDApplication.getApplication().ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.equals(cn)) {
                    return  true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Builds share data from the title, description and picture URL, attaches the article fields
     * as a JSON string, and opens the share screen with statistics type 7.
     */
    public static void share(Activity activity,long articleId,int articleType,String channelId,String title,String sharePicUrl,String desc,int articalTarget,int isIdXb){
        DDShareData shareData = new DDShareData();
        shareData.setFindTitle(title);
        shareData.setFinddes(desc);
        shareData.setPicUrl(sharePicUrl);

        // Share type is 8 when there is no channel and 7 when there is one.
        if(TextUtils.isEmpty(channelId)){
            shareData.setShareType(8);
        }else{
            shareData.setShareType(7);
        }
        shareData.setTargetUrl(DDShareData.DDREADER_DISCOVER_LINK);
        // Codes 1, 2, 3 and 5 become 2000, 3000, 4000 and 7000. Any other code, such as 4, passes
        // through unchanged. Unlike getTargetSourceFromArticleSource, this does not map 4 to 1000
        // or unknown codes to 0.
        int targetSource = articalTarget;
        switch (articalTarget){
            case 1:		//精彩书摘
                targetSource = 2000;
                break;
            case 2:		//名人堂
                targetSource = 3000;
                break;
            case 3:		//名家访谈
                targetSource = 4000;
                break;
            case 5:		//行走阅读
                targetSource = 7000;
                break;
        }
        shareData.setTargetSource(targetSource);

        DDShareParams shareParams = new DDShareParams();
        shareParams.setChannelId(channelId);
        shareParams.setTargetSource(targetSource);
        shareParams.setArticalId(String.valueOf(articleId));
        shareParams.setArticleType(articleType);
        shareParams.setArticleTitle(title);

        // The params carry the same targetSource as shareData, serialized by fastjson into one
        // string.
        String params = JSON.toJSONString(shareParams);
        shareData.setParams(params);

        DDShareData.DDStatisticsData statistics = new DDShareData.DDStatisticsData(7);
        Intent intent = new Intent(activity, ShareForPluginActivity.class);
        intent.putExtra("shareData", shareData);
        intent.putExtra("statisticsData", statistics);
        activity.startActivity(intent);
    }

    /**
     * Maps 1 to 2000, 2 to 3000, 3 to 4000, 4 to 1000 and 5 to 7000. Any other input returns 0;
     * for example, 6 gives 0.
     */
    public static int getTargetSourceFromArticleSource(int targetSource){

        int resultSource = 0;
        switch (targetSource){
            case 1:
                resultSource = 2000;
                break;
            case 2:
                resultSource = 3000;
                break;
            case 3:
                resultSource = 4000;
                break;
            case 4:
                resultSource = 1000;
                break;
            case 5:
                resultSource = 7000;
                break;
        }
        return resultSource;
    }
}

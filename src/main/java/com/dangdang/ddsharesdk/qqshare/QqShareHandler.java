/*
 * Builds Bundle requests that share ShareData to a QQ friend or to QQ zone, using objects created
 * from the app id in ShareConfig. Each share method first gives the data and callback to
 * ShareEventDispatcher and signals the start, then fills the bundle and passes the context, cast
 * to Activity, to the share call with a listener. The context must therefore be an Activity. The
 * connect field is static, so each new handler replaces the instance that all handlers share.
 */
package com.dangdang.ddsharesdk.qqshare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.ShareConfig;
import com.dangdang.ddsharesdk.ShareEventDispatcher;
import com.dangdang.ddsharesdk.domain.ShareData;
import com.tencent.connect.b.n;
import com.tencent.connect.c.a_2;
import com.tencent.tauth.c;

import java.util.ArrayList;

public final class QqShareHandler {
    private Context context;
    private ShareData shareData;
    ShareCallback shareListener;
    /**
     * Bit flags sent as cflag; the friend share clears bit 1, so a new handler sends 0.
     */
    private int shareFlags = 0;
    private a_2 qqShare = null;
    public static n connect;
    public c qzoneApi;

    public QqShareHandler(Context context) {
        this.context = context;
        connect = n.createInstance(ShareConfig.getQqAppId(), this.context);
        // 创建qq分享对象
        this.qqShare = new a_2(context, connect.getQQToken());
    }

    public final void shareToQQFriendHandle(ShareData shareData, ShareCallback callback) {

        // A null context or null data returns silently before the dispatcher hears anything, so
        // the callback is never called.
        if (context == null || shareData == null)
            return;
        this.shareData = shareData;
        ShareEventDispatcher.getInstance().setDataAndListener(shareData, callback);
        ShareEventDispatcher.getInstance().onShareStart();
        final Bundle bundle = new Bundle();
        final int FLAG = 1;
        shareFlags &= ~FLAG;
        bundle.putString("title", shareData.getTitle());// 标题
        bundle.putString("targetUrl", shareData.getTargetUrl());// 这条分享消息被好友点击后的跳转URL。
        bundle.putString("summary", shareData.getContent());// 摘要
        // A picture URL that contains http is sent as imageUrl and any other non-empty value as
        // imageLocalUrl; an empty one adds neither.
        if (!TextUtils.isEmpty(shareData.getPicUrl())) {
            if (shareData.getPicUrl().contains("http"))
                bundle.putString("imageUrl", shareData.getPicUrl());
            else bundle.putString("imageLocalUrl", shareData.getPicUrl());
        }

        bundle.putString("appName", "");
        // Book note images use req_type 5 and every other share uses 1.
        if(shareData.isBookNoteImage()){
            bundle.putInt("req_type", 5);
        }else {
            bundle.putInt("req_type", 1);
        }
        bundle.putInt("cflag", shareFlags);
        qqShare.shareToQQ((Activity) context, bundle, new QqFriendListener(this));
    }

    /**
     * Unlike the QQ friend share, this stores callback in shareListener. QZoneListener calls it
     * directly on a cancel or an error.
     */
    public final void shareToQQZoneHandle(ShareData shareData, ShareCallback callback) {

        if (context == null || shareData == null)
            return;
        this.shareData = shareData;
        ShareEventDispatcher.getInstance().setDataAndListener(shareData, callback);
        ShareEventDispatcher.getInstance().onShareStart();
        this.shareListener = callback;
        qzoneApi = c.createInstance(ShareConfig.getQqAppId(), context);

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareData.getTitle());// 标题
        params.putString("summary", shareData.getContent());// 摘要

        // A null or empty target URL falls back to a fixed download page.
        if (!TextUtils.isEmpty(shareData.getTargetUrl()))
            params.putString("targetUrl", shareData.getTargetUrl());
        else
            params.putString("targetUrl", "http://ebook.shop.example/block_mobileClient_download.htm");

        ArrayList<String> imageUrls = new ArrayList<String>();
        // Only picture URLs that contain http are added, and the list is put even when it is
        // empty.
        if(!TextUtils.isEmpty(shareData.getPicUrl()) && shareData.getPicUrl().contains("http")) {
            imageUrls.add(shareData.getPicUrl());
        }
        params.putStringArrayList("imageUrl", imageUrls);


        qzoneApi.shareToQzone((Activity) context, params,new QZoneListener(this));
    }

}

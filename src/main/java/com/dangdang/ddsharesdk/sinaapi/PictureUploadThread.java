/*
 * Posts the share's text and a local picture to the Weibo status upload endpoint, using the token
 * saved by AccessTokenKeeper; ShareHelper.sendShare starts it for book-note shares. The reply goes
 * to the helper's uploadListener.
 */
package com.dangdang.ddsharesdk.sinaapi;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dangdang.ddsharesdk.ContextData;

/**
 * 微博上传书摘图片
 */
final class PictureUploadThread extends Thread {
    final ShareHelper helper;

    PictureUploadThread(ShareHelper shareHelper) {
        helper = shareHelper;
    }

    @Override
    public final void run() {
        com.sina.weibo.sdk.net.g params = new com.sina.weibo.sdk.net.g(ContextData.getSinaAppKey());
        try {
            // The content is URL-encoded as UTF-8 before it is put; if the encoding throws, no
            // status is set and the request is sent without one.
            params.put("status", java.net.URLEncoder.encode(helper.shareData.getContent(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getPicUrl is decoded here as a local file path.
        params.put("pic", BitmapFactory.decodeFile(helper.shareData.getPicUrl()));
        // Longitude and latitude are each sent only when non-empty, independently of each other.
        if (!TextUtils.isEmpty(helper.shareData.getLon())) {
            params.put("long", helper.shareData.getLon());
        }
        if (!TextUtils.isEmpty(helper.shareData.getLat())) {
            params.put("lat", helper.shareData.getLat());
        }
        params.put("access_token", AccessTokenKeeper.readAccessToken(helper.activity.getApplicationContext()).getToken());
        new com.sina.weibo.sdk.net.a_2(helper.activity).requestAsync("https://api.weibo.com/2/statuses/upload.json", params,
                "POST", helper.uploadListener);
    }
}

package com.dangdang.ddsharesdk.sinaapi;

import android.os.Bundle;

import com.dangdang.ddsharesdk.ContextData;
import com.dangdang.ddsharesdk.ShareEventDispatcher;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Used by the web share fallback: it saves the token returned there and sends the share as a status
 * update, whose reply (or a cancel or an error) goes to the share's listener.
 */
final class AuthResultListener implements com.sina.weibo.sdk.a.c {

    final ShareHelper helper;

    AuthResultListener(ShareHelper shareHelper) {
        helper = shareHelper;
    }

    @Override
    public final void onCancel() {
        ShareEventDispatcher.getInstance().onShareCancel();
    }

    @Override
    public final void onComplete(Bundle bundle) {
        com.sina.weibo.sdk.a.b_2 accessToken = com.sina.weibo.sdk.a.b_2.parseAccessToken(bundle);
        AccessTokenKeeper.writeAccessToken(helper.activity.getApplicationContext(), accessToken);
        com.sina.weibo.sdk.net.g params = new com.sina.weibo.sdk.net.g(ContextData.getSinaAppKey());
        params.put("status", helper.getStatusText());
        params.put("access_token", accessToken.getToken());
        new com.sina.weibo.sdk.net.a_2(helper.activity).requestAsync("https://api.weibo.com/2/statuses/update.json", params,
                "POST", helper.uploadListener);
    }

    @Override
    public final void onWeiboException(WeiboException e) {
        ShareEventDispatcher.getInstance().onShareError(e);
    }

}

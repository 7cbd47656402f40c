package com.dangdang.ddsharesdk.sinaapi;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Used by the web share fallback: it only saves the token returned there, and ignores cancel and
 * errors.
 */
final class AuthResultListener implements com.sina.weibo.sdk.a.c {

    final ShareHelper helper;

    AuthResultListener(ShareHelper shareHelper) {
        helper = shareHelper;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onComplete(Bundle bundle) {
        com.sina.weibo.sdk.a.b_2 accessToken = com.sina.weibo.sdk.a.b_2.parseAccessToken(bundle);
        AccessTokenKeeper.writeAccessToken(helper.activity.getApplicationContext(), accessToken);
    }

    @Override
    public final void onWeiboException(WeiboException paramWeiboException) {
    }

}

// Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share.f as the code imports
// it; sign-in and share SDK, not served by Maven Central).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.a.c;

public interface f {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, j request);

    boolean sendRequest(Activity activity, j request, com.sina.weibo.sdk.a.a_2 authInfo, String token, c listener);
}

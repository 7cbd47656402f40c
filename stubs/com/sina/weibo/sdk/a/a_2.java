// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.a.a as the code imports it; sign-in
// and share SDK, not served by Maven Central): the app key, redirect URL and scope of an
// authorisation.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a_2 {
    final String appKey;
    final String redirectUrl;
    final String scope;

    /**
     * The context is ignored here; the SDK's AuthInfo reads the app's package name and signing key
     * hash from it.
     */
    public a_2(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}

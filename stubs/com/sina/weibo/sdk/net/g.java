// Stand-in for the Weibo SDK's WeiboParameters (com.sina.weibo.sdk.net.g as the code imports it;
// sign-in and share SDK, not served by Maven Central): the parameters of an API request.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class g {
    final String appKey;
    final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public g(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, Bitmap value) {
        params.put(key, value);
    }
}

// Stand-in for the Weibo SDK's LogoutAPI (com.sina.weibo.sdk.openapi.b as the code imports it;
// sign-in and share SDK, not served by Maven Central). No network: logout() reports back to its
// listener on the main thread with {"result":true}.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.net.f;

public class b_2 {

    public b_2(Context context, String appKey, com.sina.weibo.sdk.a.b_2 accessToken) {
    }

    public void logout(final f listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete("{\"result\":true}");
            }
        });
    }
}

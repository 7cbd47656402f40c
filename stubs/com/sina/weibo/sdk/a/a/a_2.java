// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.a.a.a as the code imports it;
// sign-in and share SDK, not served by Maven Central). There is no Weibo client or web page here:
// an authorisation hands its callback a granted token for the app key at once, on the main thread.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.c;

public class a_2 {
    private final com.sina.weibo.sdk.a.a_2 authInfo;

    /**
     * The activity is not kept, because nothing is opened here; the SDK's SsoHandler starts the
     * Weibo client or a web authorisation dialog from it.
     */
    public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final c listener) {
        final Bundle values = new Bundle();
        values.putString("uid", "1");
        values.putString("access_token", "token-" + authInfo.getAppKey());
        values.putString("expires_in", "86400");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * The stand-in starts no authorisation screen, so no result comes back to it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

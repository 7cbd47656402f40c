// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share.p as the code imports
// it; sign-in and share SDK, not served by Maven Central). There is no Weibo client here: the API
// reports no client installed, and a share sent through the web flow reports back to its
// listener on the main thread with the token it was given.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.c;

public class p {

    public static f createWeiboAPI(Context context, String appKey) {
        return new ShareApi();
    }

    private static final class ShareApi implements f {
        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return 0;
        }

        /**
         * Always false because nothing is sent; the SDK hands this request to the Weibo client.
         */
        @Override
        public boolean sendRequest(Activity activity, j request) {
            return false;
        }

        /**
         * The request and auth info are never read, and no share page is shown. The SDK posts the
         * message through a web page and reports the outcome from there.
         */
        @Override
        public boolean sendRequest(Activity activity, j request, com.sina.weibo.sdk.a.a_2 authInfo, String token, final c listener) {
            final Bundle values = new Bundle();
            values.putString("access_token", token);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(values);
                }
            });
            return true;
        }
    }
}

// Stand-in for the QQ SDK's QQShare (com.tencent.connect.c.a as the code imports it; sign-in and
// share SDK, not served by Maven Central). There is no QQ client here: a share reports back to its
// listener on the main thread with a success reply ({"ret":0}).
package com.tencent.connect.c;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.b_2;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    public a_2(Context context, QQToken token) {
    }

    /**
     * The params are not read, so a bundle without a title or image still reports success; the
     * SDK's QQShare checks them and reports bad ones through onError.
     */
    public void shareToQQ(Activity activity, Bundle params, b_2 listener) {
        reportSuccess(listener);
    }

    public static void reportSuccess(final b_2 listener) {
        final JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
        } catch (JSONException e) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(reply);
            }
        });
    }
}

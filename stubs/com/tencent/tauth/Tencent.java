// Stand-in for the QQ SDK's Tencent entry point, for sign-in (sign-in and share SDK, not served by
// Maven Central). There is no QQ client here: login() authorises at once and hands its listener,
// on the main thread, the SDK's reply ({"ret":0,"openid":…,"access_token":…,"expires_in":…}).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final b_2 listener) {
        final JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
            reply.put("openid", "qq_openid_" + appId);
            reply.put("access_token", "qq_access_token");
            reply.put("expires_in", 7776000);
        } catch (JSONException e) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(reply);
            }
        });
        return 0;
    }
}

// Stand-in for the Weibo SDK's UsersAPI (com.sina.weibo.sdk.openapi.c as the code imports it;
// sign-in and share SDK, not served by Maven Central). No network: show() reports back to its
// listener on the main thread with a user record for the uid (names made from the uid).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.net.f;

import org.json.JSONException;
import org.json.JSONObject;

public class c {

    public c(Context context, String appKey, com.sina.weibo.sdk.a.b_2 accessToken) {
    }

    public void show(long uid, final f listener) {
        final JSONObject user = new JSONObject();
        try {
            user.put("id", uid);
            user.put("idstr", String.valueOf(uid));
            user.put("screen_name", "weibo" + uid);
            user.put("name", "weibo" + uid);
            user.put("gender", "n");
            user.put("avatar_large", "");
        } catch (JSONException e) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(user.toString());
            }
        });
    }
}

// Stand-in for the Weibo SDK's AsyncWeiboRunner (com.sina.weibo.sdk.net.a as the code imports
// it; sign-in and share SDK, not served by Maven Central). It sends nothing over the network: the
// request reports back to its listener on the main thread with a JSON reply that echoes the
// request (its URL, method and text parameters).
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class a_2 {

    public a_2(Context context) {
    }

    public void requestAsync(String url, g params, String method, f listener) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("url", url);
            reply.put("method", method);
            for (Map.Entry<String, Object> e : params.params.entrySet()) {
                // Bitmap values and the access token are left out of the echo. The SDK sends every
                // parameter with the request.
                if (e.getValue() instanceof String && !"access_token".equals(e.getKey()))
                    reply.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
        }
        deliver(listener, reply.toString());
    }

    static void deliver(final f listener, final String response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}

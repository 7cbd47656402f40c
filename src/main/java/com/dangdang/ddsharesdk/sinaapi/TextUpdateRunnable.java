/*
 * Posts the share's status text with the saved token to the Weibo status update endpoint, using
 * Apache HttpClient on the thread that runs it. It finishes the helper's activity whatever the
 * outcome. It reports to the helper's shareListener directly rather than through
 * ShareEventDispatcher, and ShareHelper.sendShare runs it on a new thread for shares that hide the
 * Weibo client.
 */
package com.dangdang.ddsharesdk.sinaapi;

import android.net.ParseException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 微博更新文字
 */
final class TextUpdateRunnable implements Runnable {
    final ShareHelper helper;

    TextUpdateRunnable(ShareHelper shareHelper) {
        helper = shareHelper;
    }

    @Override
    public final void run() {
        com.sina.weibo.sdk.a.b_2 accessToken = AccessTokenKeeper.readAccessToken(helper.activity.getApplicationContext());
        List<BasicNameValuePair> nameValuePairs = new LinkedList<BasicNameValuePair>();
        // The text goes in unescaped, because UrlEncodedFormEntity form-encodes the pairs as
        // UTF-8.
        nameValuePairs.add(new BasicNameValuePair("status", helper.getStatusText()));
        nameValuePairs.add(new BasicNameValuePair("access_token", accessToken.getToken()));
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://api.weibo.com/2/statuses/update.json");
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            String entityString = EntityUtils.toString(entity);
            JSONObject json = new JSONObject(entityString);
            // A JSON body with an "error" key finishes the activity without notifying the
            // listener; any other body is passed to onShareComplete as the parsed JSONObject.
            if (json.has("error")) {
                helper.activity.finish();
            } else {
                // The callback and finish() both run on this worker thread, not on the main
                // thread.
                helper.shareListener.onShareComplete(json, null);
                helper.activity.finish();
            }
        } catch (IOException | ParseException | JSONException e) {
            // Encoding, protocol and read failures are IOExceptions too.
            helper.shareListener.onShareError(e);
            helper.activity.finish();
        }
    }
}

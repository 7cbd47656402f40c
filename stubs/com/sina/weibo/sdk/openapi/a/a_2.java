// Stand-in for the Weibo SDK's User model (com.sina.weibo.sdk.openapi.a.a as the code imports it;
// sign-in and share SDK, not served by Maven Central). Field c is the screen name.
package com.sina.weibo.sdk.openapi.a;

import org.json.JSONObject;

public class a_2 {
    public String c;

    /**
     * Null when the string is not a user record (not JSON, or without an id).
     */
    public static a_2 parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (!o.has("id"))
                return null;
            a_2 user = new a_2();
            // Only the screen name is read from the record; the SDK's User parse fills in every
            // field.
            user.c = o.optString("screen_name", "");
            return user;
        } catch (Exception e) {
            return null;
        }
    }
}

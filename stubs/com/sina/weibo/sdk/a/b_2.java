// Stand-in for the Weibo SDK's access token as the share code imports it (com.sina.weibo.sdk.a.b,
// the SDK's obfuscated Oauth2AccessToken; sign-in and share SDK, not served by Maven Central).
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class b_2 extends Oauth2AccessToken {

    /**
     * Reads uid, access_token, refresh_token and expires_in (seconds from now) from an
     * authorisation result.
     */
    public static b_2 parseAccessToken(Bundle bundle) {
        if (bundle == null)
            return null;
        b_2 token = new b_2();
        token.setUid(bundle.getString("uid", ""));
        token.setToken(bundle.getString("access_token", ""));
        token.setRefreshToken(bundle.getString("refresh_token", ""));
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn))
            token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
        return token;
    }
}

// Stand-in for the QQ SDK's QQAuth (com.tencent.connect.b.n as the code imports it; sign-in and
// share SDK, not served by Maven Central).
package com.tencent.connect.b;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class n {
    private final QQToken token;

    private n(String appId) {
        token = new QQToken(appId);
    }

    public static n createInstance(String appId, Context context) {
        return new n(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}

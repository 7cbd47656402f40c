// Stand-in for the QQ SDK's QQToken (sign-in and share SDK, not served by Maven Central): the app
// id that a share is sent under.
package com.tencent.connect.auth;

public class QQToken {
    final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}

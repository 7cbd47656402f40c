// Stand-in for the Weibo SDK's RequestListener (com.sina.weibo.sdk.net.f as the code imports it;
// sign-in and share SDK, not served by Maven Central).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface f {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}

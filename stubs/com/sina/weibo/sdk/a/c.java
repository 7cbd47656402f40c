// Stand-in for the Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk.a.c as the code imports it;
// sign-in and share SDK, not served by Maven Central).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}

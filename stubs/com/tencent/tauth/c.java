// Stand-in for the QQ SDK's Tencent entry point (com.tencent.tauth.c as the code imports it;
// sign-in and share SDK, not served by Maven Central). There is no QQ client here: a share to
// Qzone reports back to its listener on the main thread with a success reply ({"ret":0}).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class c {

    public static c createInstance(String appId, Context context) {
        return new c();
    }

    public void shareToQzone(Activity activity, Bundle params, b_2 listener) {
        com.tencent.connect.c.a_2.reportSuccess(listener);
    }
}

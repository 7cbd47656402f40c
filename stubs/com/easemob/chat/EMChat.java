// Stand-in for the Easemob chat SDK's EMChat (chat service SDK, not served by Maven Central). It
// keeps the app key and the application context; there is no chat server to reach with them.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    private String appkey;
    private Context context;

    public static EMChat getInstance() {
        return instance;
    }

    public synchronized void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public synchronized void init(Context context) {
        this.context = context;
    }

    /**
     * The SDK holds events back until the app is ready; the stand-in hands them on at once, so
     * there is nothing to release.
     */
    public void setAppInited() {
    }
}

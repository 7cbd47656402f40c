// Stand-in for the Easemob chat SDK's EMChat (chat service SDK, not served by Maven Central).
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /**
     * The SDK holds events back until the app is ready; the stand-in hands them on at once, so
     * there is nothing to release.
     */
    public void setAppInited() {
    }
}

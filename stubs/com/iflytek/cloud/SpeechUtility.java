// Stand-in for the iFlytek speech SDK's SpeechUtility (speech synthesis, not served by Maven
// Central). It stands for an installed local speech service with one Chinese voice, "local".
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null)
            utility = new SpeechUtility();
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public int getServiceVersion() {
        return 1;
    }

    public boolean checkServiceInstalled() {
        return true;
    }

    /**
     * The service is installed, so there is nothing to download: null.
     */
    public String getComponentUrl() {
        return null;
    }

    /**
     * There is no settings screen: false.
     */
    public boolean openEngineSettings(String engine) {
        return false;
    }

    public String getPlusLocalInfo(String engine) {
        if (!"tts".equals(engine))
            return null;
        return "{\"ret\":0,\"result\":{\"tts\":[{\"name\":\"local\",\"nickname\":\"local\",\"language\":\"zh_cn\",\"selected\":\"1\"}]}}";
    }
}

// Stand-in for the iFlytek speech SDK's Setting (speech synthesis, not served by Maven Central).
package com.iflytek.cloud;

public class Setting {
    /**
     * The stand-in writes no log, so there is nothing to switch.
     */
    public static void showLogcat(boolean show) {
    }
}

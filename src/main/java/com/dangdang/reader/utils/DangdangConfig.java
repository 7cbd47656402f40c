/*
 * Decides at class load which server environment is active and builds the API base URLs from the
 * host. A JVM system property overrides the values saved through AppInfo preferences, and each has
 * a fixed default. The host is read again on every getAppHost call, but the static fields keep the
 * values taken when the class first loaded.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dangdang.reader.DDApplication;
import com.dangdang.zframework.utils.DangDangParams;

/**
 * Which server environment the app runs against and where that server is.
 * <p>
 * The environment is one of MODULE_DEVELOP/TEST/STAG/ONLINE_ENVIRONMENT: the system property
 * "dangdang.env" when set, else the one chosen in the environment switch screen (AppInfo), else
 * online. The host is the system property "dangdang.host" (e.g. "http://127.0.0.1:8080") when set,
 * else the preference "app_host" (AppInfo), else http://localhost; the H5 pages come from
 * "dangdang.h5host" / "app_h5_host", by default the same host. So a run can point the app at this
 * machine.
 */
public class DangdangConfig {

    public static final String MODULE_DEVELOP_ENVIRONMENT = "develop";
    public static final String MODULE_TEST_ENVIRONMENT = "test";
    public static final String MODULE_STAG_ENVIRONMENT = "staging";
    public static final String MODULE_ONLINE_ENVIRONMENT = "online";

    public static final String HOST_PROPERTY = "dangdang.host";
    public static final String H5_HOST_PROPERTY = "dangdang.h5host";
    public static final String ENV_PROPERTY = "dangdang.env";
    private static final String DEFAULT_HOST = "http://localhost";

    /**
     * Read once when the class loads; a changed environment preference only takes effect in a new
     * process. Any non-empty string is accepted, even one that is not among the four constants,
     * and then no is*Env check matches.
     */
    public static String mEnvironment = readEnvironment();
    /** Logging (and the chat SDK's debug mode) is on everywhere but online. */
    public static boolean mLogON = !MODULE_ONLINE_ENVIRONMENT.equals(mEnvironment);

    /** Base of the media API: a request appends "action=..." and its parameters. */
    public static String SERVER_MEDIA_API2_URL = getAppHost() + "/media/api2.go?";
    /** Base of the mobile API (start page, dictionary). */
    public static String SERVER_MOBILE_API2_URL = getAppHost() + "/mobile/api2.do?";

    /**
     * The platform values that order, cart and payment requests send.
     */
    public static class PlatformConfig {
        /**
         * All three platform getters return this same value.
         */
        private static final String FROM_PLATFORM = "ds_android";

        public static String getFromPlatform() {
            return FROM_PLATFORM;
        }

        public static String getFromPaltform() {
            return FROM_PLATFORM;
        }

        public static String getFromPaltformNoDevice() {
            return FROM_PLATFORM;
        }

        public static String getDeviceType() {
            return DangDangParams.getDeviceType();
        }
    }

    private static Context getContext() {
        // May be null before the application object exists; the readers then skip the preferences
        // and use their defaults.
        return DDApplication.getApplication();
    }

    private static String readEnvironment() {
        String env = System.getProperty(ENV_PROPERTY);
        if (TextUtils.isEmpty(env) && getContext() != null) {
            // Each call builds a fresh AppInfo and reads the stored choice.
            env = new AppInfo(getContext()).getEnvironment();
        }
        return TextUtils.isEmpty(env) ? MODULE_ONLINE_ENVIRONMENT : env;
    }

    /**
     * Host (scheme, name and port, no trailing "/") of the app's API server.
     */
    public static String getAppHost() {
        // The system property wins over the stored preference, and both lose to the default when
        // empty.
        String host = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(host) && getContext() != null) {
            host = new AppInfo(getContext()).getPreferences().getString("app_host", null);
        }
        return TextUtils.isEmpty(host) ? DEFAULT_HOST : host;
    }

    /**
     * Host of the H5 pages; the API host unless set apart.
     */
    public static String getAppH5Host() {
        String host = System.getProperty(H5_HOST_PROPERTY);
        if (TextUtils.isEmpty(host) && getContext() != null) {
            host = new AppInfo(getContext()).getPreferences().getString("app_h5_host", null);
        }
        // Falls back to the result of getAppHost, so it follows the same property, preference and
        // default chain.
        return TextUtils.isEmpty(host) ? getAppHost() : host;
    }

    public static boolean isOnLineEnv() {
        return MODULE_ONLINE_ENVIRONMENT.equals(mEnvironment);
    }

    public static boolean isOnLineOrStaggingEnv() {
        // True for online and staging; develop, test and any other value give false.
        return MODULE_ONLINE_ENVIRONMENT.equals(mEnvironment)
                || MODULE_STAG_ENVIRONMENT.equals(mEnvironment);
    }

    public static boolean isDevelopEnv() {
        return MODULE_DEVELOP_ENVIRONMENT.equals(mEnvironment);
    }

    /**
     * True when the app runs against the develop environment (developer-only switches).
     */
    public static boolean isDevelopForConfig() {
        return isDevelopEnv();
    }

    /**
     * The push service's app id: the system property "dangdang.baidu.appid", "" when not set.
     */
    public static String getBaiduPushAppId() {
        // Reads only the system property and never the preferences.
        return System.getProperty("dangdang.baidu.appid", "");
    }
}

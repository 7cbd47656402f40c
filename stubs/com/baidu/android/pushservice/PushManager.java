// Stand-in for the Baidu push SDK's PushManager (push service, not served by Maven Central). No
// push server is reached. startWork binds when an API key is given (error 0, with a user id and a
// channel id made from the package and the key) and fails otherwise (error 30602, the SDK's
// "invalid parameter"); stopWork unbinds. The result is broadcast inside the app's package with
// the action ACTION_RECEIVE, which the app's PushMessageReceiver picks up. Whether push is on is
// kept in the app's preferences (on until stopWork).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String EXTRA_METHOD = "method";
    static final String EXTRA_ERROR_CODE = "error_msg";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String METHOD_BIND = "method_bind";
    static final String METHOD_UNBIND = "method_unbind";

    private static final String PREFS = "baidu_push";
    private static final String KEY_ENABLED = "enabled";
    private static final int ERROR_INVALID_PARAMETER = 30602;

    /**
     * loginType is never read here; in the SDK it says what kind of key apiKey is.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        setEnabled(context, true);
        Intent intent = result(context, METHOD_BIND);
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(EXTRA_ERROR_CODE, ERROR_INVALID_PARAMETER);
        } else {
            String pkg = context.getPackageName();
            intent.putExtra(EXTRA_ERROR_CODE, 0);
            // The ids are hashes, so the same package and key always give the same ids, and no
            // push server knows them.
            intent.putExtra(EXTRA_APP_ID, String.valueOf(Math.abs(apiKey.hashCode())));
            intent.putExtra(EXTRA_USER_ID, String.valueOf(Math.abs((pkg + apiKey).hashCode())));
            intent.putExtra(EXTRA_CHANNEL_ID, String.valueOf(Math.abs((apiKey + pkg).hashCode())));
        }
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        setEnabled(context, false);
        Intent intent = result(context, METHOD_UNBIND);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }

    public static void resumeWork(Context context) {
        setEnabled(context, true);
    }

    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }

    private static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    private static Intent result(Context context, String method) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_METHOD, method);
        intent.putExtra(EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
        return intent;
    }
}

/*
 * Replays a click on the share_to_im view when the login-success broadcast arrives. Any other
 * action is ignored.
 */
package com.dangdang.reader.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.R;

final class LoginSuccessReceiver extends BroadcastReceiver {
    final ShareForPluginActivity activity;

    LoginSuccessReceiver(ShareForPluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.dangdang.reader.action.login.success".equals(intent.getAction()))
            activity.findViewById(R.id.share_to_im).performClick();
    }
}

/*
 * Receiver for the send_baidu_data action: it copies the Baidu user and channel ID extras into
 * MainActivity's notificationSinceTime and notificationSinceId fields and requests a notification
 * update once both are non-empty.
 */
package com.dangdang.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class BaiduDataReceiver extends BroadcastReceiver
{
    final MainActivity activity;

    BaiduDataReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        if("com.dangdang.reader.broadcast.send_baidu_data".equals(intent.getAction()))
        {
            activity.notificationSinceTime = intent.getStringExtra("EXTRA_BAIDU_USER_ID");
            activity.notificationSinceId = intent.getStringExtra("EXTRA_BAIDU_CHANNEL_ID");
            // Both fields are overwritten before this check, so a missing extra also leaves an
            // empty value for LoginStateReceiver's later check.
            if (!TextUtils.isEmpty(activity.notificationSinceTime) && !TextUtils.isEmpty(activity.notificationSinceId))
                activity.requestUpdateNotification();
        }
    }
}

/*
 * Receiver that calls MainActivity.refreshMain for any broadcast it gets, without looking at the
 * action or extras.
 */
package com.dangdang.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainRefreshReceiver extends BroadcastReceiver
{
    final MainActivity activity;

    MainRefreshReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        activity.refreshMain();
    }
}

/*
 * Receiver that calls initImLogin(false) on MainActivity for every broadcast, ignoring the
 * intent's contents.
 */
package com.dangdang.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainUpdateReceiver extends BroadcastReceiver
{
    final MainActivity activity;

    MainUpdateReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.initImLogin(false);
    }
}

/*
 * Passes every received broadcast to the reading activity's handleBroadcast, ignoring the intent.
 */
package com.dangdang.reader.dread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SyncReceiver extends BroadcastReceiver {
    final ReadActivity activity;
    SyncReceiver(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any exception is caught and printed, so it does not escape onReceive.
        try {
            this.activity.handleBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

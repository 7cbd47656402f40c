/*
 * Closes the new-message screen when this receiver gets a broadcast, first setting RESULT_OK for
 * the screen that started it.
 */
package com.dangdang.reader.im.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** ClassName: NewMessageFinishReceiver <br/> */
final class NewMessageFinishReceiver extends BroadcastReceiver {
    final NewMessageActivity activity;

    NewMessageFinishReceiver(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The result is set before finish() so that it is the one delivered.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

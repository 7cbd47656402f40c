/*
 * Closes the present-book screen when a broadcast arrives. Any intent it receives marks the owning
 * activity's result as RESULT_OK and then finishes it.
 */
package com.dangdang.reader.present.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PresentBookFinishReceiver extends BroadcastReceiver {
    final PresentBookActivity activity;

    PresentBookFinishReceiver(PresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

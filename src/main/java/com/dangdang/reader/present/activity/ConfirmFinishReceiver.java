/*
 * Closes the confirm-present screen when a broadcast arrives. Any intent it receives marks the
 * owning activity's result as RESULT_OK and then finishes it.
 */
package com.dangdang.reader.present.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConfirmFinishReceiver extends BroadcastReceiver {
    final ConfirmPresentBookActivity activity;

    ConfirmFinishReceiver(ConfirmPresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

/*
 * Registered by SelectContactsActivity for the present and share success actions; any intent it
 * gets makes the activity finish with RESULT_OK through finishWithResult.
 */
package com.dangdang.reader.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SelectContactsReceiver extends BroadcastReceiver {

    final SelectContactsActivity activity;

    SelectContactsReceiver(SelectContactsActivity selectcontactsactivity) {
        super();
        this.activity = selectcontactsactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SelectContactsActivity.finishWithResult(this.activity);
    }
}

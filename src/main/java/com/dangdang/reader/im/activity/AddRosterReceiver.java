/*
 * Hands every intent it receives to AddRosterActivity.onPresentSuccess without reading its action
 * or extras, so the actions it reacts to depend on the filter used at registration.
 */
package com.dangdang.reader.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AddRosterReceiver extends BroadcastReceiver {

    final AddRosterActivity activity;

    AddRosterReceiver(AddRosterActivity addrosteractivity) {
        super();
        this.activity = addrosteractivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.onPresentSuccess();
    }
}

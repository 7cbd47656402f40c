/*
 * Finishes SearchContactActivity with RESULT_OK whenever a broadcast it is registered for arrives,
 * ignoring the intent's content.
 */
package com.dangdang.reader.im.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SearchContactReceiver extends BroadcastReceiver {

    final SearchContactActivity activity;

    SearchContactReceiver(SearchContactActivity searchcontactactivity) {
        super();
        this.activity = searchcontactactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}

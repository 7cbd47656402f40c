/*
 * Closes the activity's progress sync dialog on tap, without moving to the synced position.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ReadActivity activity;
    DismissClickListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        this.activity.syncProgressDialog.dismiss();
    }
}

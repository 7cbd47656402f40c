/*
 * Closes the buy dialog on tap without starting a purchase, unlike the one-key buy listener.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class PopupDismissClickListener implements View.OnClickListener {
    final ReadActivity activity;
    PopupDismissClickListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        this.activity.buyDialog.dismiss();
    }
}

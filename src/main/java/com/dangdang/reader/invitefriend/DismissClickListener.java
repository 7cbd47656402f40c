/*
 * Click handler that dismisses the TakePrizeDialog it was built with; the dialog's close button
 * uses it.
 */
package com.dangdang.reader.invitefriend;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final TakePrizeDialog dialog;

    DismissClickListener(TakePrizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

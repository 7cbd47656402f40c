/*
 * Closes the gift dialog when its cancel area is tapped. It does not notify any left or right
 * button callback.
 */
package com.dangdang.reader.present.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final PresentDialog dialog;

    CancelClickListener(PresentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

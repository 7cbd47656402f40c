/*
 * Handles the gift dialog's left button. It dismisses the dialog first, then calls onLeftClick if
 * a listener was given; a null listener only closes the dialog.
 */
package com.dangdang.reader.present.dialog;

import android.view.View;

final class LeftClickListener implements View.OnClickListener {

    final PresentDialog dialog;
    final PresentDialog.ClickListener listener;

    LeftClickListener(PresentDialog dialog, PresentDialog.ClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onLeftClick();
        }
    }
}

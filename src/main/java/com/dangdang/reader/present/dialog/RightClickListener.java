/*
 * Handles the gift dialog's right button. It dismisses the dialog first, then calls onRightClick
 * if a listener was given; a null listener only closes the dialog.
 */
package com.dangdang.reader.present.dialog;

import android.view.View;

final class RightClickListener implements View.OnClickListener {

    final PresentDialog dialog;
    final PresentDialog.ClickListener listener;

    RightClickListener(PresentDialog dialog, PresentDialog.ClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onRightClick();
        }
    }
}

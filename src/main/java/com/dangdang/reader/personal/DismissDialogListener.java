/*
 * Cancel-style handler that only dismisses the confirm dialog; the ShelfManager reference is
 * stored but not used by this class.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DismissDialogListener implements View.OnClickListener {
    final ShelfManager owner;
    final ConfirmDialog dialog;

    DismissDialogListener(ShelfManager owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

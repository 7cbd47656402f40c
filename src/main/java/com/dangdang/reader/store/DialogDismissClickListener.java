/*
 * Left-button handler of the monthly-limit dialog: it closes the dialog, then starts the purchase
 * through buyBook on the subscriber's detail activity.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DialogDismissClickListener implements View.OnClickListener {

    final EbookPurchaseSubscriber parent;
    final ConfirmDialog dialog;

    DialogDismissClickListener(EbookPurchaseSubscriber parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        parent.activity.buyBook();
    }
}

/*
 * Confirm button of the return-book dialog. It dismisses the dialog, then calls returnBook, which
 * sends the channel ids stored on the fragment by its onClick.
 */
package com.dangdang.reader.shelf.fragment;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class ReturnBookConfirmListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final MonthFragment fragment;

    ReturnBookConfirmListener(MonthFragment monthfragment, ConfirmDialog confirmdialog) {
        fragment = monthfragment;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        fragment.returnBook();
    }
}

/*
 * Cancel button of the return-book dialog. It only dismisses the dialog; the selected book and
 * channel ids stored on the fragment are left as they are.
 */
package com.dangdang.reader.shelf.fragment;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class ReturnBookCancelListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final MonthFragment fragment;

    ReturnBookCancelListener(MonthFragment monthfragment, ConfirmDialog confirmdialog) {
        fragment = monthfragment;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

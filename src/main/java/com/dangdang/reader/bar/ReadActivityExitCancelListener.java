/*
 * Cancel handler for a ConfirmDialog: it only dismisses that dialog and sends no request.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class ReadActivityExitCancelListener implements View.OnClickListener {
    final ViewArticleActivity activity;
    final ConfirmDialog dialog;

    ReadActivityExitCancelListener(ViewArticleActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

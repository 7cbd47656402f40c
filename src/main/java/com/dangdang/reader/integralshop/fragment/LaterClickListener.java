package com.dangdang.reader.integralshop.fragment;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

/**
 * "Later" button of the not-enough-points dialog. It only dismisses the dialog, and the fragment
 * reference it keeps is not read.
 */
final class LaterClickListener implements View.OnClickListener {
    final IntegralShopFragment fragment;
    final ConfirmDialog dialog;

    LaterClickListener(IntegralShopFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

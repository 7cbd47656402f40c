package com.dangdang.reader.integralshop.fragment;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

/**
 * Cancel button of the exchange-confirmation dialog. It only dismisses that dialog, and the
 * fragment reference it keeps is not read.
 */
final class ExchangeCancelListener implements View.OnClickListener {
    final IntegralShopFragment fragment;
    final ConfirmDialog dialog;

    ExchangeCancelListener(IntegralShopFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Closes the mobile-network prompt and finishes the borrow activity with the payment result,
 * without starting any download. The download-confirm listener does the same but starts the
 * download first.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.view.MobileNetDownloadDialog;

/**
 * 关闭提示框并返回支付结果的点击监听器
 */
final class BorrowPaymentConfirmClickListener implements View.OnClickListener {
    private final StoreConinueBorrowActivity activity;
    private final MobileNetDownloadDialog dialog;
    private final EbookVirtualPayment payment;

    BorrowPaymentConfirmClickListener(StoreConinueBorrowActivity activity,
                                      MobileNetDownloadDialog dialog,
                                      EbookVirtualPayment payment) {
        this.activity = activity;
        this.dialog = dialog;
        this.payment = payment;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first, so the dialog is gone before its activity finishes.
        dialog.dismiss();
        activity.finishWithResult(payment);
    }
}

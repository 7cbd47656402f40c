/*
 * Confirms a download over mobile data from the borrow screen. It records that permission on the
 * application, starts the ebook download in the given mode, closes the dialog and finishes the
 * activity with the payment. Every value it needs comes in through the constructor, so each dialog
 * gets its own listener.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.view.MobileNetDownloadDialog;

/**
 * 移动网络下载确认按钮点击监听器
 */
final class BorrowDownloadConfirmClickListener implements View.OnClickListener {
    private final StoreConinueBorrowActivity activity;
    private final int downloadMode;
    private final MobileNetDownloadDialog dialog;
    private final EbookVirtualPayment payment;

    BorrowDownloadConfirmClickListener(StoreConinueBorrowActivity activity,
                                       int downloadMode,
                                       MobileNetDownloadDialog dialog,
                                       EbookVirtualPayment payment) {
        this.activity = activity;
        this.downloadMode = downloadMode;
        this.dialog = dialog;
        this.payment = payment;
    }

    @Override
    public void onClick(View v) {
        DDApplication.getApplication().setIsMobileNetAllowDownload(true);
        StoreEbookDetailHandle.dealDownload(activity.context, activity.ebook, downloadMode);
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // finishing activity.
        dialog.dismiss();
        activity.finishWithResult(payment);
    }
}

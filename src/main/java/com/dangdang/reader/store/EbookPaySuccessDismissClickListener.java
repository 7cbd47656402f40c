/*
 * Only dismisses the mobile-network download dialog shown after an e-book purchase. Unlike the
 * allow button, it leaves the download flag as it was and starts nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.view.MobileNetDownloadDialog;

final class EbookPaySuccessDismissClickListener implements View.OnClickListener {
    final MobileNetDownloadDialog dialog;
    final StoreEbookPaySuccessActivity activity;

    EbookPaySuccessDismissClickListener(StoreEbookPaySuccessActivity storeebookpaysuccessactivity, MobileNetDownloadDialog mobilenetdownloaddialog)
    {
        activity = storeebookpaysuccessactivity;
        dialog = mobilenetdownloaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}

/*
 * Handles the allow button of the mobile-network download dialog shown after an e-book purchase.
 * It sets the application-wide mobile-network download flag to true, calls startDownloads on the
 * pay-success activity, and then dismisses the dialog.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.view.MobileNetDownloadDialog;

final class EbookPaySuccessAllowDownloadClickListener implements View.OnClickListener {
    final MobileNetDownloadDialog dialog;
    final StoreEbookPaySuccessActivity activity;

    EbookPaySuccessAllowDownloadClickListener(StoreEbookPaySuccessActivity storeebookpaysuccessactivity, MobileNetDownloadDialog mobilenetdownloaddialog)
    {
        activity = storeebookpaysuccessactivity;
        dialog = mobilenetdownloaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        DDApplication.getApplication().setIsMobileNetAllowDownload(true);
        activity.startDownloads();
        dialog.dismiss();
    }
}

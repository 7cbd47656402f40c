/*
 * Handles the allow button of the mobile-network download dialog on the e-book detail screen. It
 * sets the application-wide mobile-network download flag to true, starts the download for the
 * position fixed when the listener was built, and then dismisses the dialog.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.view.MobileNetDownloadDialog;

final class DetailAllowDownloadClickListener implements View.OnClickListener {
    final MobileNetDownloadDialog dialog;
    final int position;
    final StoreEBookDetailActivity activity;

    DetailAllowDownloadClickListener(StoreEBookDetailActivity storeebookdetailactivity, int i, MobileNetDownloadDialog mobilenetdownloaddialog)
    {
        activity = storeebookdetailactivity;
        position = i;
        dialog = mobilenetdownloaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        DDApplication.getApplication().setIsMobileNetAllowDownload(true);
        activity.startDownload(position);
        dialog.dismiss();
    }
}

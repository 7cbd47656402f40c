/*
 * Only dismisses the mobile-network download dialog on the e-book detail screen. It leaves the
 * mobile-network download flag untouched and starts no download.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.view.MobileNetDownloadDialog;

final class DetailDismissClickListener implements View.OnClickListener {
    final MobileNetDownloadDialog dialog;
    final StoreEBookDetailActivity activity;

    DetailDismissClickListener(StoreEBookDetailActivity storeebookdetailactivity, MobileNetDownloadDialog mobilenetdownloaddialog)
    {
        activity = storeebookdetailactivity;
        dialog = mobilenetdownloaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}

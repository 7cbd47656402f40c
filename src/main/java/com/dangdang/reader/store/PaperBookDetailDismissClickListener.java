/*
 * Only dismisses the mobile-network download dialog on the paper book detail screen. It does not
 * enable mobile-network downloads or start the ebook download.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.view.MobileNetDownloadDialog;

final class PaperBookDetailDismissClickListener implements View.OnClickListener {
    final MobileNetDownloadDialog dialog;
    final StorePaperBookDetailActivity activity;

    PaperBookDetailDismissClickListener(StorePaperBookDetailActivity storepaperbookdetailactivity, MobileNetDownloadDialog mobilenetdownloaddialog)
    {
        activity = storepaperbookdetailactivity;
        dialog = mobilenetdownloaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}

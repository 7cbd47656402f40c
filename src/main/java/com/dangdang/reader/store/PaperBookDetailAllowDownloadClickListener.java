/*
 * Handles the allow button of the mobile-network download dialog on the paper book detail screen.
 * It sets the application-wide mobile-network download flag to true, downloads the activity's
 * ebook at the stored position, and then dismisses the dialog.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.view.MobileNetDownloadDialog;

final class PaperBookDetailAllowDownloadClickListener implements View.OnClickListener {
    final MobileNetDownloadDialog dialog;
    final int position;
    final StorePaperBookDetailActivity activity;

    PaperBookDetailAllowDownloadClickListener(StorePaperBookDetailActivity storepaperbookdetailactivity, int i, MobileNetDownloadDialog mobilenetdownloaddialog)
    {
        activity = storepaperbookdetailactivity;
        position = i;
        dialog = mobilenetdownloaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        DDApplication.getApplication().setIsMobileNetAllowDownload(true);
        // activity.ebook is read at click time, not when the listener was built.
        activity.downloadEbook(activity.ebook, position);
        dialog.dismiss();
    }
}

/*
 * Handles the retry button of the mobile-network download dialog in the comics reader: it allows
 * downloads over mobile data app-wide, unlocks the book again, then closes the dialog.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.view.MobileNetDownloadDialog;

final class ComicsReadBuyRetryClickListener implements View.OnClickListener
{
    final ComicsReadActivity activity;
    final MobileNetDownloadDialog dialog;

    ComicsReadBuyRetryClickListener(ComicsReadActivity comicsreadactivity, MobileNetDownloadDialog mobilenetdownloaddialog)
    {
    	this.activity = comicsreadactivity;
    	this.dialog = mobilenetdownloaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        // This is set before unlockBook, so the flag is already in place when the unlock runs.
        DDApplication.getApplication().setIsMobileNetAllowDownload(true);
        activity.unlockBook();
        dialog.dismiss();
    }
}

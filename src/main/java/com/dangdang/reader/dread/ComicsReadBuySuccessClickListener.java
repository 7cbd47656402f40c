/*
 * Handles a click on the mobile-network download dialog after a purchase succeeds: it shows the
 * buy-success toast on the comics reader and dismisses the dialog without changing any download
 * setting.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.view.MobileNetDownloadDialog;

final class ComicsReadBuySuccessClickListener implements View.OnClickListener
{
    final ComicsReadActivity activity;
    final MobileNetDownloadDialog dialog;

    ComicsReadBuySuccessClickListener(ComicsReadActivity comicsreadactivity, MobileNetDownloadDialog mobilenetdownloaddialog)
    {
    	this.activity = comicsreadactivity;
    	this.dialog = mobilenetdownloaddialog;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showToast(R.string.tips_buy_success);
        dialog.dismiss();
    }
}

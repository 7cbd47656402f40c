/*
 * Handles the confirm button of a ConfirmDialog created by EbookPurchaseSubscriber. It dismisses
 * the dialog first, then opens the cloud shelf from that subscriber's activity with argument 2.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.view.ConfirmDialog;

final class ShelfCloudClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final EbookPurchaseSubscriber prompt;

    ShelfCloudClickListener(EbookPurchaseSubscriber shelfcloudprompt, ConfirmDialog confirmdialog)
    {
        prompt = shelfcloudprompt;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        LaunchUtils.launchShelfCloud(prompt.activity, 2);
    }
}

/*
 * Right-button listener for the prize-success dialog built by PrizeSubscriber; a click only
 * dismisses that dialog.
 */
package com.dangdang.reader;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class PrizeDialogDismissListener implements View.OnClickListener
{
    final PrizeSubscriber owner;
    final ConfirmDialog dialog;
    PrizeDialogDismissListener(PrizeSubscriber owner,ConfirmDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}

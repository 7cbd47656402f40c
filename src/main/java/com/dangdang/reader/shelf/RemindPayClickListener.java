/*
 * Left-button handler for the VIP expiry dialog: it opens the monthly channel screen for the
 * subscriber's activity, with the channel id from MonthlyPayUtils and the source tag "remind".
 */
package com.dangdang.reader.shelf;

import android.view.View;

import com.dangdang.reader.MonthlyPay.MonthlyPayUtils;
import com.dangdang.reader.store.ChannelMonthActivity;
import com.dangdang.reader.view.ConfirmDialog;

final class RemindPayClickListener implements View.OnClickListener
{
    final ConfirmDialog                 dialog;
    final VipExpiryPopupSubscriber subscriber;

    RemindPayClickListener(final VipExpiryPopupSubscriber subscriber, final ConfirmDialog dialog)
    {
        this.subscriber = subscriber;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        ChannelMonthActivity.launch(subscriber.activity, MonthlyPayUtils.getMonthlyPayChannelId(subscriber.activity), "remind");
        // Dismissed after the launch, so the dialog is gone when the user comes back.
        dialog.dismiss();
    }
}

/*
 * Click handler that only dismisses the given confirm dialog; VipExpiryPopupSubscriber wires it to
 * the dialog's right-hand button.
 */
package com.dangdang.reader.shelf;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DismissClickListener implements View.OnClickListener
{
    final ConfirmDialog                 dialog;
    final VipExpiryPopupSubscriber subscriber;

    DismissClickListener(final VipExpiryPopupSubscriber subscriber, final ConfirmDialog dialog)
    {
        this.subscriber = subscriber;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v)
    {
        dialog.dismiss();
    }
}

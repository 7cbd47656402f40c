/*
 * Confirm button of BuyDialog: when payType is 2 it first shows the manager's full-buy dialog,
 * then it dismisses this dialog in every case.
 */
package com.dangdang.reader.dread.dialog;

import android.view.View;

import com.dangdang.reader.dread.manager.BuyDialogManager;

final class BuyDialogConfirmClickListener implements android.view.View.OnClickListener {
	final BuyDialog buyDialog;

	BuyDialogConfirmClickListener(BuyDialog buydialog) {
		this.buyDialog = buydialog;
	}

	@Override
	public final void onClick(View view) {
		if (buyDialog.payType == 2)
			BuyDialogManager.getInstance().getBuyFullDialog().show();
		buyDialog.dismiss();
	}
}

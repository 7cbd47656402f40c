/*
 * Opens the small-bell recharge store screen from BuyDialog, casting its activity field to
 * Activity and passing -1; the buy dialog stays open.
 */
package com.dangdang.reader.dread.dialog;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.store.StoreChooseSmallBellRechargeActivity;

final class BuyDialogRechargeClickListener implements android.view.View.OnClickListener {
	final BuyDialog buyDialog;

	BuyDialogRechargeClickListener(BuyDialog buydialog) {
		this.buyDialog = buydialog;
	}

	@Override
	public final void onClick(View view)
    {
        StoreChooseSmallBellRechargeActivity.launch((Activity)buyDialog.activity, -1);
	}
}

/*
 * Flips the selected state of BuyDialog's selectBox on each click, because XOR with true negates
 * the current value.
 */
package com.dangdang.reader.dread.dialog;

import android.view.View;

final class BuyDialogSelectClickListener implements android.view.View.OnClickListener {
	final BuyDialog buyDialog;

	BuyDialogSelectClickListener(BuyDialog buydialog) {
		this.buyDialog = buydialog;
	}

	@Override
	public final void onClick(View view) {
		buyDialog.selectBox.setSelected(true ^ buyDialog.selectBox.isSelected());
	}
}

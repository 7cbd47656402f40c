/*
 * Click handler that calls snap on its BuyDialog, for whichever view it is attached to.
 */
package com.dangdang.reader.dread.dialog;

import android.view.View;

final class BuyDialogSnapClickListener implements android.view.View.OnClickListener {
	final BuyDialog buyDialog;

	BuyDialogSnapClickListener(BuyDialog buydialog) {
		this.buyDialog = buydialog;
	}

	@Override
	public final void onClick(View view) {
		buyDialog.snap();
	}
}

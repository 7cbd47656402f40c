/*
 * A click only dismisses the given confirm dialog; no request or shelf change follows from it.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DialogDismissClickListener implements View.OnClickListener {
	final ShelfManager shelfManager;
	final ConfirmDialog dialog;

	DialogDismissClickListener(ShelfManager sm, ConfirmDialog dialog) {
		super();
		this.shelfManager = sm;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}

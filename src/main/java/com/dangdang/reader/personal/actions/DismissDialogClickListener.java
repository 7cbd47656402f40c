/*
 * Click listener that dismisses the ConfirmDialog passed to its constructor whenever the view it
 * is attached to is clicked.
 */
package com.dangdang.reader.personal.actions;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DismissDialogClickListener implements View.OnClickListener {
	
	private final ConfirmDialog dialog;
	
	DismissDialogClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

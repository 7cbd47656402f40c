/*
 * Cancel button of the auto-open dialog: it closes the dialog and leaves the auto-open setting
 * unchanged.
 */
package com.dangdang.reader.dread.dialog;

import android.view.View;

final class AutoOpenCancelClickListener implements android.view.View.OnClickListener {
	final AutoOpenDialog dialog;

	AutoOpenCancelClickListener(AutoOpenDialog autoopendialog) {
		this.dialog = autoopendialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}

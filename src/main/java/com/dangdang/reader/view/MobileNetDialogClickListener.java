/*
 * Click handler for MobileNetDownloadDialog: a click on the view with id left_tv dismisses the
 * dialog's inner dialog, and every other id is ignored.
 */
package com.dangdang.reader.view;

import android.view.View;

import com.dangdang.reader.R;

final class MobileNetDialogClickListener implements View.OnClickListener {
	final MobileNetDownloadDialog dialog;

	MobileNetDialogClickListener(MobileNetDownloadDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tv:
			dialog.dialog.dismiss();
			break;
		default:
			break;
		}
	}
}

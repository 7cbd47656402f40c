/*
 * Handles the exit-read dialog's buttons: only the OK button calls exitRead(true), but every click
 * dismisses the dialog and resets the menu.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class PartReadExitClickListener implements View.OnClickListener {
	final PartReadActivity activity;

	PartReadExitClickListener(PartReadActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_exit_read_ok_btn:
			activity.exitRead(true);
			break;
		}

		activity.exitDialog.dismiss();
		activity.resetMenu(true);
	}
}

/*
 * Confirm button of the auto-open dialog: it dismisses the dialog, saves the auto-open switch as
 * on through the dialog's activity, and shows the auto_open_tip toast on the application context.
 */
package com.dangdang.reader.dread.dialog;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.zframework.utils.UiUtil;

final class AutoOpenConfirmClickListener implements android.view.View.OnClickListener {
	final AutoOpenDialog dialog;

	AutoOpenConfirmClickListener(AutoOpenDialog autoopendialog) {
		this.dialog = autoopendialog;
	}

	@Override
	public final void onClick(View view) {
        dialog.dismiss();
        ReadConfig.saveAutoOpenSwitch(true, dialog.activity);
        UiUtil.showToast(dialog.context.getApplicationContext(), R.string.auto_open_tip);
	}
}

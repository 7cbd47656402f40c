/*
 * Closes the UnbindWeiboDialog without doing anything else, so the binding stays as it was; the
 * dismiss runs only when ClickUtil.checkFastClick() returns false.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.reader.view.UnbindWeiboDialog;
import com.dangdang.zframework.utils.ClickUtil;

final class SettingDialogCancelListener implements OnClickListener {

	final SettingActivity activity;
	final UnbindWeiboDialog dialog;
	
	SettingDialogCancelListener(SettingActivity activity, UnbindWeiboDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		if (!ClickUtil.checkFastClick()) {
			dialog.dismiss();
		}
	}
	
}

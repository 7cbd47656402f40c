/*
 * Dismisses the Dialog passed at construction when the bound view is clicked, with no fast-click
 * check and no other change to ShelfSelectActivity.
 */
package com.dangdang.reader.personal;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 取消创建分组
 */
final class DialogDismissListener implements OnClickListener {

	final ShelfSelectActivity activity;
	final Dialog dialog;
	
	DialogDismissListener(ShelfSelectActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		dialog.dismiss();
	}
}

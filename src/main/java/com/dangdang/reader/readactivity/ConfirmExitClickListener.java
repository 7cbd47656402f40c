/*
 * Handles the confirm button of the exit dialog. Unless the tap is too fast, it dismisses the
 * dialog and then finishes the article activity.
 */
package com.dangdang.reader.readactivity;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.utils.ClickUtil;

final class ConfirmExitClickListener implements View.OnClickListener {
	
	private final NewReadArticleActivity activity;
	
	private final ConfirmDialog dialog;
	
	ConfirmExitClickListener(NewReadArticleActivity at, ConfirmDialog di) {
		activity = at;
		dialog = di;
	}

	@Override
	public final void onClick(View v) {
		if (!ClickUtil.checkFastClick()) {
			// The dialog is dismissed first so it is not left showing on a finishing activity.
			dialog.dismiss();
			activity.finish();
		}
	}
}

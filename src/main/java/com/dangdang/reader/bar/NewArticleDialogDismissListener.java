/*
 * Closes only the ConfirmDialog it was built with. NewArticleActivity stays open and its fields
 * are not changed.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class NewArticleDialogDismissListener implements View.OnClickListener {
	final NewArticleActivity activity;
	final ConfirmDialog dialog;
	
	NewArticleDialogDismissListener(NewArticleActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}

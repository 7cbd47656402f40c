/*
 * Closes only the ConfirmDialog passed in. NewVoteArticleActivity stays open and its fields are
 * not changed.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class NewVoteDialogDismissListener implements View.OnClickListener {
	final NewVoteArticleActivity activity;
	final ConfirmDialog dialog;
	
	NewVoteDialogDismissListener(NewVoteArticleActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}

/*
 * Closes the given confirm dialog on every tap. There is no fast-click check and no other effect
 * on the activity.
 */
package com.dangdang.reader.readactivity;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DialogDismissClickListener implements View.OnClickListener {
	
	private final NewReadArticleActivity activity;
	
	private final ConfirmDialog dialog;
	
	DialogDismissClickListener(NewReadArticleActivity act, ConfirmDialog cd) {
		activity = act;
		dialog = cd;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}

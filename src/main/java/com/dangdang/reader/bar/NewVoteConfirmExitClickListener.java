/*
 * Confirms leaving NewVoteArticleActivity. Unless ClickUtil.checkFastClick() returns true, it
 * closes the given ConfirmDialog first and then finishes the activity.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.utils.ClickUtil;

final class NewVoteConfirmExitClickListener implements View.OnClickListener {
	final  NewVoteArticleActivity activity;
	final ConfirmDialog dialog;
	
	NewVoteConfirmExitClickListener(NewVoteArticleActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	
	@Override
	public final void onClick(View v) {
		if (!ClickUtil.checkFastClick()) {
			dialog.dismiss();
			activity.finish();
		}
	}
}

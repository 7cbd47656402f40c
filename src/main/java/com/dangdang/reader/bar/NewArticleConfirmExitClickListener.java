/*
 * Confirms leaving NewArticleActivity. When ClickUtil.checkFastClick() returns false, it closes
 * the given ConfirmDialog first and then finishes the activity; otherwise it ignores the click.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.utils.ClickUtil;

final class NewArticleConfirmExitClickListener implements View.OnClickListener {
	final NewArticleActivity activity;
	final ConfirmDialog dialog;
	
	NewArticleConfirmExitClickListener(NewArticleActivity activity, ConfirmDialog dialog) {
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

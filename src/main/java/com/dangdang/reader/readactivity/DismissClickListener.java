/*
 * Closes the activity's people-count dialog when tapped, ignoring taps that ClickUtil reports as
 * too fast.
 */
package com.dangdang.reader.readactivity;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class DismissClickListener implements View.OnClickListener {
	
	private final NewReadArticleActivity activity;
	
	DismissClickListener(NewReadArticleActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		if (!ClickUtil.checkFastClick())
			activity.setNumDialog.dismiss();
	}

}

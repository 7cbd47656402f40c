/*
 * Swallows long presses: returning true marks each one handled, so the view shows no context menu
 * afterwards.
 */
package com.dangdang.reader.personal;

import android.view.View;

final class AboutLongClickListener implements View.OnLongClickListener {
	final AboutActivity activity;

	AboutLongClickListener(AboutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}
}

/*
 * When the reader's PopupWindow2 is dismissed, asks the comics activity to reset its menu, passing
 * true.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.epub.PopupWindow2;

final class ComicsReadDismissListener implements PopupWindow2.DismissCallback {
	final ComicsReadActivity activity;

	ComicsReadDismissListener(ComicsReadActivity comicsreadactivity) {
		this.activity = comicsreadactivity;
	}

	@Override
	public final void onDismissCallBack() {
		activity.resetMenu(true);
	}
}

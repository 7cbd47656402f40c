package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.epub.DismissablePopup;

/**
 * Tells the reading activity a popup was dismissed.
 */
final class ComicsReadDismissListener implements DismissablePopup.DismissCallback {
	final ComicsReadActivity activity;

	ComicsReadDismissListener(ComicsReadActivity comicsreadactivity) {
		this.activity = comicsreadactivity;
	}

	@Override
	public final void onDismissCallBack() {
		activity.onPopupDismissed(true);
	}
}

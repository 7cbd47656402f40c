/*
 * When the comics reader's popup window is dismissed, calls resetMenu(true) on the activity so its
 * menu state is restored.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.epub.PopupWindow2;

final class PartComicsDismissListener implements PopupWindow2.DismissCallback {
	final PartComicsReadActivity activity;

	PartComicsDismissListener(PartComicsReadActivity activity) {
		this.activity = activity;
	}

	public final void onDismissCallBack() {
		activity.resetMenu(true);
	}
}

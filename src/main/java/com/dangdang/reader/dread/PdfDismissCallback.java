/*
 * When the PDF reader's popup window is dismissed, calls resetMenu(true) on the activity.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.epub.PopupWindow2;

final class PdfDismissCallback implements PopupWindow2.DismissCallback {
	final PdfReadActivity activity;

	PdfDismissCallback(PdfReadActivity activity) {
		this.activity = activity;
	}

	public final void onDismissCallBack() {
		activity.resetMenu(true);
	}
}

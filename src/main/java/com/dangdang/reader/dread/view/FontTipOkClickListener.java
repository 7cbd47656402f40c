/*
 * Click listener for the OK button of FontDownloadTipDialog; it just dismisses that dialog.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

final class FontTipOkClickListener implements View.OnClickListener {
	final FontDownloadTipDialog dialog;
	
	FontTipOkClickListener(FontDownloadTipDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}

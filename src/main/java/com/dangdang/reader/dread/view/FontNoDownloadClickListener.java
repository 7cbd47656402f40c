/*
 * Handles the decline button of FontDownloadDialog. It records the statistics event with
 * isDownload "0", dismisses the dialog, then opens a FontDownloadTipDialog on the same context
 * carrying the toolbar_font_hint_dialog3 text.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;

final class FontNoDownloadClickListener implements View.OnClickListener {
	final FontDownloadDialog dialog;
	
	FontNoDownloadClickListener(FontDownloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		DDStatisticsService.getDDStatisticsService(dialog.context)
				.addData("isDownloadFreeFonts",
						"operateTime",
						System.currentTimeMillis() + "",
						"isDownload",
						"0");
		dialog.dismiss();
		FontDownloadTipDialog nextDialog = new FontDownloadTipDialog(dialog.getContext());
		nextDialog.setInfo(R.string.toolbar_font_hint_dialog3);
		nextDialog.show();
	}
}

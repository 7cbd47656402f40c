/*
 * Handles the auto-download button of FontDownloadDialog. It records a statistics event with
 * isDownload "1", dismisses the dialog, then forwards the click to the listener set by
 * setOnRightClickListener, which must be set before the click.
 */
package com.dangdang.reader.dread.view;

import android.view.View;

import com.dangdang.reader.database.DDStatisticsService;

final class FontAutoDownloadClickListener implements View.OnClickListener {
	final FontDownloadDialog dialog;
	
	FontAutoDownloadClickListener(FontDownloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
        DDStatisticsService.getDDStatisticsService(dialog.context)
				.addData("isDownloadFreeFonts",
						"operateTime",
						System.currentTimeMillis() + "",
						"isDownload",
						"1");
		dialog.dismiss();
		dialog.rightClickListener.onClick(v);
	}
}

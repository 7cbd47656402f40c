/*
 * Handles any click by asking the EpubReadController, fixed at construction, to confirm the
 * dictionary download for the activity also fixed at construction.
 */
package com.dangdang.reader.dread.core.epub;

import android.app.Activity;
import android.view.View;

/**
 * Confirms the dictionary download asked for in the tip dialog: on a mobile connection the
 * download is confirmed once more, otherwise it starts.
 */
final class ConfirmLeftClickListener implements View.OnClickListener {

	final EpubReadController controller;
	final Activity activity;

	ConfirmLeftClickListener(EpubReadController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		controller.confirmDownloadDict(activity);
	}
}

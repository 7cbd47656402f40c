/*
 * Timer task that opens the soft keyboard for the PDF password dialog's edit field. The
 * InputMethodManager is taken from the field's own context, and flags 0 request no extra show
 * options.
 */
package com.dangdang.reader.dread;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.dangdang.reader.view.ConfirmDialog;

import java.util.TimerTask;

final class PdfShowInputTask extends TimerTask {
	final PdfReadActivity activity;
	final ConfirmDialog dialog;

	PdfShowInputTask(PdfReadActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public final void run() {
		InputMethodManager inputManager = (InputMethodManager) dialog.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(dialog.getEditText(), 0);
	}
}

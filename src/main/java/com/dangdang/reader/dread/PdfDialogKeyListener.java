/*
 * Cancels PDF password input when the back key is released on the dialog.
 */
package com.dangdang.reader.dread;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dangdang.reader.view.ConfirmDialog;

final class PdfDialogKeyListener implements DialogInterface.OnKeyListener {
	/**
	 * Set by any key-down and cleared by every other event. A back key-up acts only if the event
	 * just before it was a down.
	 */
	boolean pressed;
	final PdfReadActivity activity;
	final ConfirmDialog dialog;

	PdfDialogKeyListener(PdfReadActivity activity, ConfirmDialog dialog) {
    	this.activity = activity;
    	this.dialog = dialog;
		pressed = false;
	}
	
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            pressed = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP && pressed && keyCode == KeyEvent.KEYCODE_BACK) {
            pressed = false;
            activity.cancelPasswordInput(this.dialog);
            // True consumes the back release; every other event returns false, so the dialog's
            // default key handling still runs.
            return true;
        } else {
            pressed = false;
        }
        return false;
    }
}

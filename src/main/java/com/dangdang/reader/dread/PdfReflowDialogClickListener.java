/*
 * Any click hands the password dialog that this listener was built with to the reflow activity's
 * cancelPasswordInput.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class PdfReflowDialogClickListener implements View.OnClickListener {
	final PdfReflowReadActivity activity;
	final ConfirmDialog dialog;

    PdfReflowDialogClickListener(PdfReflowReadActivity activity, ConfirmDialog dialog) {
    	this.activity = activity;
    	this.dialog = dialog;
    }
    
    public final void onClick(View v) {
    	activity.cancelPasswordInput(dialog);
    }
}

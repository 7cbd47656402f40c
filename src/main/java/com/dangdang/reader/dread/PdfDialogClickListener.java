/*
 * Any click hands the password dialog that this listener was built with to the PDF activity's
 * cancelPasswordInput.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class PdfDialogClickListener implements View.OnClickListener {
	final PdfReadActivity activity;
	final ConfirmDialog dialog;

    PdfDialogClickListener(PdfReadActivity activity, ConfirmDialog dialog) {
    	this.activity = activity;
    	this.dialog = dialog;
    }
    
    public final void onClick(View v) {
    	activity.cancelPasswordInput(dialog);
    }
}

/*
 * Checks the password typed in the reflow dialog. A match is remembered, the soft keyboard is
 * hidden, reading restarts through startReadingAfterAuth and the dialog is dismissed. A mismatch
 * clears the field and shows a password-error toast, leaving the dialog open.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.view.ConfirmDialog;

final class PdfReflowPasswordClickListener implements View.OnClickListener {
	final PdfReflowReadActivity activity;
	final ConfirmDialog dialog;

    PdfReflowPasswordClickListener(PdfReflowReadActivity activity, ConfirmDialog dialog) {
    	this.activity = activity;
    	this.dialog = dialog;
    }
    
    public final void onClick(View v) {
    	String pwd = dialog.getEditTextInfo();
        if (activity.authPwd(pwd)) {
            activity.rememberPdfPwd(pwd);
            activity.hideSoftInput(dialog.getEditText());
            activity.startReadingAfterAuth();
            dialog.dismiss();
        } else {
            dialog.setEditTextInfo("");
            activity.showToast(R.string.password_error);
        }
    }
}

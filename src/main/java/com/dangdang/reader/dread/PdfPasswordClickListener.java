/*
 * Checks the password typed in the PDF dialog. A match is remembered, the soft keyboard is hidden,
 * reading starts and the dialog is dismissed. A mismatch clears the field and shows a
 * password-error toast, leaving the dialog open for another try.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.view.ConfirmDialog;

final class PdfPasswordClickListener implements View.OnClickListener {
	final PdfReadActivity activity;
	final ConfirmDialog dialog;

    PdfPasswordClickListener(PdfReadActivity activity, ConfirmDialog dialog) {
    	this.activity = activity;
    	this.dialog = dialog;
    }
    
    public final void onClick(View v) {
        String pwd = dialog.getEditTextInfo();
        if (activity.authenticatePassword(pwd)) {
            activity.rememberPdfPwd(pwd);
            activity.hideSoftInput(dialog.getEditText());
            activity.startReading();
            dialog.dismiss();
        } else {
            dialog.setEditTextInfo("");
            activity.showToast(R.string.password_error);
        }
    }
}

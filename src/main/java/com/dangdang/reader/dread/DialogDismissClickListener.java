/*
 * Closes the confirm dialog it was built with and leaves reading and training state untouched.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DialogDismissClickListener implements View.OnClickListener {
	
    final ReadActivity activity;
    final ConfirmDialog dialog;
    
    DialogDismissClickListener(final ReadActivity activity1, final ConfirmDialog dialog1) {
    	
        this.activity = activity1;
        this.dialog = dialog1;
    }

    @Override
    public final void onClick(View v) {
    	
        this.dialog.dismiss();
    }
}

/*
 * Confirms a training dialog: it exits reading when an exit is pending, then ends the training and
 * closes the dialog.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DialogConfirmClickListener implements View.OnClickListener {
	
    final ReadActivity activity;
    final ConfirmDialog dialog;
    
    DialogConfirmClickListener(final ReadActivity activity1, final ConfirmDialog dialog1) {
    	
        this.activity = activity1;
        this.dialog = dialog1;
    }

    @Override
    public final void onClick(View v) {
    	
        // The exit check runs before terminateTraining, so exitReading sees the state from before
        // training ended.
        if (this.activity.isExitPending())
        	
        	this.activity.exitReading(true);
       
        this.activity.terminateTraining();
        this.dialog.dismiss();
    }
}

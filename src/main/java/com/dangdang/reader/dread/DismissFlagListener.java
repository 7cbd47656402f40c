/*
 * Clears the activity's isDialogShowing flag whenever the attached dialog is dismissed, however it
 * was closed.
 */
package com.dangdang.reader.dread;

import android.content.DialogInterface;

final class DismissFlagListener implements DialogInterface.OnDismissListener {
	
    final ReadActivity activity;
    
    DismissFlagListener(ReadActivity activity) {
    	
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    	
        this.activity.isDialogShowing = false;
    }
}

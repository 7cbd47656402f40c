/*
 * Closes the training dialog and, if an exit was waiting on it, finishes reading.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class DismissAndRefreshClickListener implements View.OnClickListener {
	
    final ReadActivity activity;
    
    DismissAndRefreshClickListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        // Unlike the confirm listener, this one does not terminate training.
        this.activity.trainingDialog.dismiss();
        if (this.activity.isExitPending())
        	
            this.activity.exitReading(true);
    }
}

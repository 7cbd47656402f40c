/*
 * Ends training, closes the training dialog, and finishes reading if an exit was waiting.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class TrainingExitClickListener implements View.OnClickListener {
    final ReadActivity activity;
    TrainingExitClickListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        activity.terminateTraining();
        activity.trainingDialog.dismiss();
        
        // This is checked after terminateTraining, so the pending exit is read once training has
        // ended.
        if (activity.isExitPending()) {
        	
            activity.exitReading(true);
        }
    }
}

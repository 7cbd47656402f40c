/*
 * Applies a cloud-synced reading position when the user accepts the sync dialog. The page, offset
 * and range indexes are fixed when the listener is built. On a tap the dialog closes and the
 * position is checked; if the check passes, the reader jumps there and the choice is logged.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class ProgressSyncClickListener implements View.OnClickListener {
	
    final ReadActivity activity;
    final int pageIndex;
    final int offsetIndex;
    final int rangeIndex;
    
    ProgressSyncClickListener(final ReadActivity activity1, final int pageIndex1, final int offsetIndex1,
    		final int rangeIndex1) {
        this.activity = activity1;
        this.pageIndex = pageIndex1;
        this.offsetIndex = offsetIndex1;
        this.rangeIndex = rangeIndex1;
    }

    @Override
    public final void onClick(View v) {
    	
        // The dialog closes before the check, so it is gone even when the check fails and nothing
        // else happens.
        this.activity.syncProgressDialog.dismiss();
        if (!this.activity.checkSyncProgress(this.pageIndex, this.offsetIndex, this.rangeIndex)) {
            return;
        }
        this.activity.gotoSyncProgress(this.pageIndex, this.offsetIndex);
        this.activity.statisticsService.addData("isSynCloudProgress",
        		"operateTime", String.valueOf(ReadActivity.currentTime()));
        
        // The screen snap only happens when the reading view is not the current one.
        if (!this.activity.isCurrentRead()) {
        	
            this.activity.snapToScreen(this.getClass());
        }
    }
}

/*
 * Dispatches the spacing settings screen's buttons: four step buttons adjust the spacing on each
 * side, reset restores the defaults, and OK logs, saves and leaves.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;

final class SpacingClickListener implements View.OnClickListener {
	
    final ReadSpacingActivity activity;
    
    SpacingClickListener(final ReadSpacingActivity activity1) {
    	
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        switch (v.getId()) {
        
            case R.id.common_back:
                this.activity.onBackPressed();
                break;
            case R.id.read_spacing_up:
                this.activity.onSpacingUp();
                break;
            case R.id.read_spacing_down:
                this.activity.onSpacingDown();
                break;
            case R.id.read_spacing_left:
                this.activity.onSpacingLeft();
                break;
            case R.id.read_spacing_right:
                this.activity.onSpacingRight();
                break;
            // Reset redraws with refreshSpacing and tells the user, but does not save; only OK
            // persists the values.
            case R.id.read_spacing_reset:
                this.activity.resetSpacing();
                this.activity.refreshSpacing();
                this.activity.showToast(R.string.restore_defaultvalue);
                break;
            case R.id.read_spacing_ok:
                // The event is logged and the values are saved before onBackPressed leaves the
                // screen.
                DDStatisticsService.getDDStatisticsService(this.activity).addData(
                    "isIndividualDictionary",
                    "operateTime",
                    String.valueOf(System.currentTimeMillis()));
                this.activity.saveSpacing();
                this.activity.showToast(R.string.set_success);
                this.activity.onBackPressed();
                break;
        }
    }
}

/*
 * Handles taps on the reading toolbar's background color buttons and its follow-system-brightness
 * button. A color tap picks a background index and a statistics name, logs them, leaves night
 * mode, then refreshes the settings and applies the background. The brightness button only
 * refreshes the settings and logs its own event.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.database.DDStatisticsService;

final class BackgroundColorClickListener implements View.OnClickListener {
	
    final ReadActivity activity;
    
    BackgroundColorClickListener(final ReadActivity activity1) {  
    	
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        // These defaults mean that any view id not listed below applies background 0 under the
        // first statistics name.
        int i = 0;
        String k = DDStatisticsService.backgroundNames[0];
        
        switch (v.getId()) {
        
            // Button n selects background index n minus one, so color_3 gives 2.
            case R.id.toolbar_font_color_1:
                i = 0;
                k = DDStatisticsService.backgroundNames[0];
                break;
            case R.id.toolbar_font_color_2:
            	i = 1;
            	k = DDStatisticsService.backgroundNames[1];
            	break;
            case R.id.toolbar_font_color_3:
                i = 2;
                k = DDStatisticsService.backgroundNames[2];
                break;
            case R.id.toolbar_font_color_4:
            	i = 3;
            	k = DDStatisticsService.backgroundNames[3];
            	break;
            case R.id.toolbar_font_color_5:
                i = 4;
                k = DDStatisticsService.backgroundNames[3];
                break;
            case R.id.toolbar_font_color_6:
                i = 5;
                k = DDStatisticsService.backgroundNames[3];
                break;
            case R.id.toolbar_font_color_7:
                i = 6;
                k = DDStatisticsService.backgroundNames[3];
                break;
            case R.id.toolbar_font_color_8:
                i = 7;
                k = DDStatisticsService.backgroundNames[3];
                break;    
            // Returns early, so this tap neither logs a background change nor turns off night
            // mode.
            case R.id.read_detail_light_sys:
            	
            	this.activity.updateReadSettings();
                this.activity.statisticsService.addData("brightFollowSystem",
                    "operateTime", String.valueOf(System.currentTimeMillis()));
                return;
        }
        this.activity.statisticsService.addData("backgroudModel",
        		"operateTime", String.valueOf(System.currentTimeMillis()), "backgroud", k);
        
        // Night mode is cleared before updateReadSettings and applyBackground run, so both of them
        // see day mode.
        ReadConfig.getConfig().setNightMode(false);
        this.activity.updateReadSettings();
        this.activity.applyBackground(i);
    }
}

/*
 * Sets the screen-light timeout from four buttons. All of them are deselected and given the normal
 * text colour. The tapped one is then selected and highlighted, and its interval is written to the
 * global ReadConfig.
 */
package com.dangdang.reader.dread;

import android.view.View;
import android.widget.Button;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class MoreSettingsSleepClickListener implements View.OnClickListener
{
    final MoreReadSettingsActivity activity;
    
    MoreSettingsSleepClickListener(MoreReadSettingsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Clearing every button first leaves exactly one selected once the tapped view is
        // re-selected below.
        this.activity.sleepBtn1.setSelected(false);
        this.activity.sleepBtn2.setSelected(false);
        this.activity.sleepBtn3.setSelected(false);
        this.activity.sleepBtn4.setSelected(false);
        
        activity.sleepBtn1.setTextColor(activity.normalTextColor);
        activity.sleepBtn2.setTextColor(activity.normalTextColor);
        activity.sleepBtn3.setTextColor(activity.normalTextColor);
        activity.sleepBtn4.setTextColor(activity.normalTextColor);
        
        v.setSelected(true);
        ((Button)v).setTextColor(activity.selectedTextColor);
        
        // Interval in milliseconds; -1 keeps the screen on
        int lightInterval;
        // Buttons 1 to 3 give 120000, 300000 and 600000 ms, that is 2, 5 and 10 minutes; button 4
        // gives -1; any other id falls back to 2 minutes.
        switch (v.getId())
        {
            case R.id.read_more_settings_sleep_btn1:
                lightInterval = 120000;
                break;
                
            case R.id.read_more_settings_sleep_btn2:
                lightInterval = 300000;
                break;
                
            case R.id.read_more_settings_sleep_btn3:
                lightInterval = 600000;
                break;
                
            case R.id.read_more_settings_sleep_btn4:
                lightInterval = -1;
                break;
                
            default:
                lightInterval = 120000;
        }
        
        ReadConfig.getConfig().setLightInterval(lightInterval);
    }
}

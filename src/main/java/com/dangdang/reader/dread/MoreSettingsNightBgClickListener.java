/*
 * Chooses one of four night backgrounds. A tap on the already selected button only logs. Otherwise
 * all four buttons are deselected and the tapped one is selected. Its index then picks a colour
 * from ReadConfig.nightBgColors, night mode is switched on with that colour, and the activity
 * result flags a background change.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class MoreSettingsNightBgClickListener implements View.OnClickListener
{
    final MoreReadSettingsActivity activity;
    
    MoreSettingsNightBgClickListener(MoreReadSettingsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        if (v.isSelected())
        {
            activity.printLog(" same bg ");
        }
        else
        {
            activity.nightBgBtn1.setSelected(false);
            activity.nightBgBtn2.setSelected(false);
            activity.nightBgBtn3.setSelected(false);
            activity.nightBgBtn4.setSelected(false);
            
            v.setSelected(true);
            // Buttons 2 to 4 map to indices 1 to 3; any other id, the first button included, gives
            // 0.
            int posId;
            switch (v.getId())
            {
                case R.id.deep_night_mode_2:
                    posId = 1;
                    break;
                case R.id.deep_night_mode_3:
                    posId = 2;
                    break;
                case R.id.deep_night_mode_4:
                    posId = 3;
                    break;
                default:
                    posId = 0;
            }
            
            int nightColor = ReadConfig.nightBgColors[posId];
            ReadConfig config = ReadConfig.getConfig();
            config.setNightMode(true);
            config.setReaderBgColorNight(nightColor);
            // Result code 5 with result_update_bg set to 1 lets the caller see that the background
            // changed.
            activity.setResult(5, activity.resultIntent.putExtra("result_update_bg",
                0x01));
        }
    }
}

/*
 * On each full-screen switch change it logs a statistics event with the on/off value, stores the
 * flag in the read config and applies it to the settings activity at once.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.SlipPButton;

final class MoreSettingsFullScreenListener implements SlipPButton.OnChangedListener
{
    final MoreReadSettingsActivity activity;
    final ReadConfig config;
    
    MoreSettingsFullScreenListener(MoreReadSettingsActivity act, ReadConfig config)
    {
        this.activity = act;
        this.config = config;
    }
    
    @Override
    public final void OnChanged(SlipPButton sb, boolean CheckState)
    {
        // The value key is spelled surrentValue, the same as in the other statistics calls.
        this.activity.statistics.addData("fullScreen", "operateTime",
            System.currentTimeMillis() + "", "surrentValue", CheckState ? "on" : "off");
        this.config.setFullScreen(CheckState);
        activity.applyFullScreen(CheckState);
    }
}

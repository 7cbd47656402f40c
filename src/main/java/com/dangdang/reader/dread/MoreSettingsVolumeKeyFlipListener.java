/*
 * Stores the volume-key page-flip switch state in the read config; it changes nothing else in the
 * activity and sets no result.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.SlipPButton;

final class MoreSettingsVolumeKeyFlipListener implements SlipPButton.OnChangedListener
{
    final MoreReadSettingsActivity activity; 
    final ReadConfig config;
    
    MoreSettingsVolumeKeyFlipListener(MoreReadSettingsActivity act, ReadConfig config)
    {
        this.activity = act;
        this.config = config;
    }
    
    @Override
    public final void OnChanged(SlipPButton sb, boolean CheckState)
    {
        this.config.setVolKeyFlip(CheckState);
    }
}

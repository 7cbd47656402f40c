/*
 * Mirrors the auto-open switch state onto the button given at construction and persists it through
 * ReadConfig.saveAutoOpenSwitch.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.SlipPButton;

final class MoreSettingsAutoOpenListener implements SlipPButton.OnChangedListener
{
    final MoreReadSettingsActivity activity;
    final SlipPButton autoOpenButton;
    
    MoreSettingsAutoOpenListener(MoreReadSettingsActivity act, SlipPButton s)
    {
        this.activity = act;
        this.autoOpenButton = s;
    }
    
    @Override
    public final void OnChanged(SlipPButton changedButton, boolean CheckState)
    {
        // Sets the stored button, not changedButton, so the two must be the same view for the
        // display to match.
        this.autoOpenButton.setChecked(CheckState);
        ReadConfig.saveAutoOpenSwitch(CheckState, this.activity);
    }
    
}

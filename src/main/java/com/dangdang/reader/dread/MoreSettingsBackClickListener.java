/*
 * Back button handler for the more-settings screen: finishing delivers whatever result earlier
 * listeners set.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class MoreSettingsBackClickListener implements View.OnClickListener
{
    final MoreReadSettingsActivity activity;
    
    MoreSettingsBackClickListener(MoreReadSettingsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
    
}

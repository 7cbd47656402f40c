/*
 * Finishes the more-settings activity on click, so any result set earlier reaches the caller.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class MoreSettingsFinishClickListener implements View.OnClickListener
{
    final MoreReadSettingsActivity activity;
    
    MoreSettingsFinishClickListener(MoreReadSettingsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}

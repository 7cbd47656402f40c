/*
 * Opens the font picker for a result with request code 1, which keeps font results apart from the
 * spacing screen's code 2.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.view.View;

final class MoreSettingsFontClickListener implements View.OnClickListener
{
    final MoreReadSettingsActivity activity;
    
    MoreSettingsFontClickListener(MoreReadSettingsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(this.activity, FontsActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}

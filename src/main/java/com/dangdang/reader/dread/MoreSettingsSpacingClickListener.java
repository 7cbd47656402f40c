/*
 * When the spacing row is clicked, it logs a statistics event and opens the reading spacing screen
 * for a result with request code 2. Clicks from any other view id do nothing.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;

final class MoreSettingsSpacingClickListener implements View.OnClickListener
{
    final MoreReadSettingsActivity activity;
    
    MoreSettingsSpacingClickListener(MoreReadSettingsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.read_more_settings_spacing:
                this.activity.statistics.addData("individualDictionary", "operateTime",
                    System.currentTimeMillis() + "");
                // The intent is built from the application context rather than the activity, while
                // the activity starts it for a result.
                Intent readSpacingActivity = new Intent(activity
                    .getApplicationContext(), ReadSpacingActivity.class);
                activity.startActivityForResult(readSpacingActivity, 2);
                break;
            default:
                break;
        }
    }
}

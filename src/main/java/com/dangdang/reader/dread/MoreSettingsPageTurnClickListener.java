/*
 * Switches between classical and single-handed page turning. The choice is logged, stored and
 * applied. A tip then fades in, and the activity's handler hides it again later.
 */
package com.dangdang.reader.dread;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class MoreSettingsPageTurnClickListener implements View.OnClickListener
{
    final MoreReadSettingsActivity activity;
    
    MoreSettingsPageTurnClickListener(MoreReadSettingsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Mode 1 is logged as classical and mode 2 as single; an unknown id falls back to 1 with
        // no statistics event.
        int pageTurnMode;
        switch (v.getId())
        {
            case R.id.read_more_settings_pageturn_default:
                this.activity.statistics.addData("flipPageInReader", "operateTime",
                    System.currentTimeMillis() + "", "surrentValue", "classical");
                pageTurnMode = 0x01;
                break;
                
            case R.id.read_more_settings_pageturn_single:
                this.activity.statistics.addData("flipPageInReader", "operateTime",
                    System.currentTimeMillis() + "", "surrentValue", "single");
                pageTurnMode = 0x02;
                break;
                
            default:
                pageTurnMode = 0x01;
        }
        
        activity.readConfig.setPageTurnMode(pageTurnMode);
        activity.applyPageTurnMode(pageTurnMode);
        
        View tipsView = activity.findViewById(R.id.read_more_settings_pageturn_tip);
        tipsView.setVisibility(View.VISIBLE);
        
        // The bottom part of the tip is shown only for a mode that pageTurnHelper counts as
        // single-handed, and it is hidden for the other mode.
        if (ReadConfig.pageTurnHelper.isSingleHanded(pageTurnMode))
        {
            activity.findViewById(R.id.read_more_settings_pageturn_tip_bottom)
                .setVisibility(View.VISIBLE);
        }
        else
        {
            activity.findViewById(R.id.read_more_settings_pageturn_tip_bottom)
                .setVisibility(View.GONE);
        }
        tipsView.startAnimation(AnimationUtils.loadAnimation(activity.getApplication(),
            R.anim.popwindow_fade_animation_start));
        // Hide the tip again after three seconds
        activity.handler.removeMessages(1);
        // Removing pending message 1 first restarts the timer, so quick repeated taps keep the tip
        // up for a full 3000 ms after the last tap.
        activity.handler.sendEmptyMessageDelayed(1, 3000);
    }
}

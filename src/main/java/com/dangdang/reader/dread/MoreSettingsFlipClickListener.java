/*
 * Handles the three page-flip animation buttons. All buttons are reset through resetFlipButtons,
 * and the tapped one is selected and given the highlight colour. A statistics event named after
 * the choice is logged, and the matching animation type is applied.
 */
package com.dangdang.reader.dread;

import android.view.View;
import android.widget.Button;

import com.dangdang.reader.R;

final class MoreSettingsFlipClickListener implements View.OnClickListener
{
    final MoreReadSettingsActivity activity;
    
    MoreSettingsFlipClickListener(MoreReadSettingsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Resetting must come first, or the previously chosen button would stay highlighted beside
        // the new one.
        activity.resetFlipButtons();
        
        v.setSelected(true);
        ((Button)v).setTextColor(activity.selectedTextColor);
        
        // Button 1 gives 0, button 2 gives 1 and button 3 gives 2; an unknown id falls back to 0
        // with no statistics event.
        int animationType;
        switch (v.getId())
        {
            case R.id.read_more_settings_flip_btn1:
                this.activity.statistics.addData("leftToRightFlipPage", "operateTime",
                    System.currentTimeMillis() + "");
                animationType = 0;
                break;
            case R.id.read_more_settings_flip_btn2:
                this.activity.statistics.addData("upToDownFlipPage", "operateTime",
                    System.currentTimeMillis() + "");
                animationType = 1;
                break;
            case R.id.read_more_settings_flip_btn3:
                this.activity.statistics.addData("noFlipPage", "operateTime",
                    System.currentTimeMillis() + "");
                animationType = 2;
                break;
            default:
                animationType = 0;
        }
        activity.setAnimationType(animationType);
    }
}

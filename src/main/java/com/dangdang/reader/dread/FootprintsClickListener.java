package com.dangdang.reader.dread;

import android.view.View;

final class FootprintsClickListener implements View.OnClickListener
{
    final FootprintsActivity activity;
    
    FootprintsClickListener(FootprintsActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        // All click handling happens in gotoWriteExperience; this listener has no per-view
        // logic.
        FootprintsActivity.gotoWriteExperience(this.activity);
    }
    
}

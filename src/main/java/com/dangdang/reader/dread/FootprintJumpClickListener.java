/*
 * Opens the footprint attached to a clicked view: it reads the IFootprintData from the view's tag
 * and hands it to FootprintsActivity.gotoFootprint with the owning activity.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.dread.data.IFootprintData;

// OnClick
final class FootprintJumpClickListener implements View.OnClickListener
{
    final FootprintsActivity activity;

    FootprintJumpClickListener(FootprintsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        IFootprintData iFootprintData = (IFootprintData) v.getTag();
        FootprintsActivity.gotoFootprint(activity, iFootprintData);
    }
}

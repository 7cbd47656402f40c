/*
 * Handles long presses on footprint views: when the view's tag is a BookNote, it opens the
 * activity's popup for that note at the last recorded touch position, touchX and touchY.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.data.IFootprintData;

// longOnClick
final class FootprintLongClickListener implements View.OnLongClickListener
{
    final FootprintsActivity activity;
    
    FootprintLongClickListener(FootprintsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onLongClick(final View v)
    {
        IFootprintData iFootprintData = (IFootprintData) v.getTag();
        if (iFootprintData instanceof BookNote)
        {
            activity.popup.showPopupWindow(activity.touchX, activity.touchY, iFootprintData);
        }
        // Returns true for every item, including non-notes, so the long press is consumed and no
        // click follows it.
        return true;
    }
}

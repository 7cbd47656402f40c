/*
 * Routes clicks from a footprint item's action buttons to FootprintsActivity, using the
 * IFootprintData stored as the clicked view's tag. The jump button opens that footprint. The share
 * button shares it only when it is a BookNote. Clicks on views with any other id do nothing.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.data.IFootprintData;

// OnClick
final class FootprintActionClickListener implements View.OnClickListener
{
    final FootprintsActivity activity;
    
    FootprintActionClickListener(FootprintsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v)
    {
        IFootprintData iFootprintData = (IFootprintData) v.getTag();
        switch (v.getId())
        {
        case R.id.read_fw_jump:
            FootprintsActivity.gotoFootprint(activity, iFootprintData);
            break;
        case R.id.read_fw_share:
            if (iFootprintData instanceof BookNote)
            {
                FootprintsActivity.shareNote(activity, (BookNote) iFootprintData);
            }
            break;
        }
    }
}

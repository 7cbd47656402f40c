/*
 * Closes the owning FootprintsActivity when the view it is attached to is clicked, whatever that
 * view is.
 */
package com.dangdang.reader.dread;

import android.view.View;

// OnClick
final class FootprintBackClickListener implements View.OnClickListener
{
	final FootprintsActivity activity;
	
	FootprintBackClickListener(FootprintsActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public final void onClick(final View v)
    {
    	activity.finish();
    }
}

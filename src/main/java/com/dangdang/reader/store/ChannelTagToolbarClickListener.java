/*
 * Routes clicks on the tag screen's toolbar. Back closes the activity, OK submits the chosen tags,
 * and any other id is ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;

final class ChannelTagToolbarClickListener implements android.view.View.OnClickListener {

    ChannelTagToolbarClickListener(ChannelTagActivity channeltagactivity)
    {
        activity = channeltagactivity;
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.common_back: 
            activity.finish();
            break;

        case R.id.ok_tv: 
            activity.submitSelectedTags();
            break;
        }
    }

    final ChannelTagActivity activity;
}

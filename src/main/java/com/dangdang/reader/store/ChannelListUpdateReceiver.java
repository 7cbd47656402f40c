/*
 * Refreshes one row of the channel list when a channel changes elsewhere. On the refresh action it
 * takes the channel from the intent and, if the adapter's list holds it, redraws that row.
 */
package com.dangdang.reader.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.store.domain.ChannelInfo;

import java.util.List;

final class ChannelListUpdateReceiver extends BroadcastReceiver {

    ChannelListUpdateReceiver(ChannelListActivity channellistactivity)
    {
        activity = channellistactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if("action_refresh".equals(intent.getAction()))
        {
            ChannelInfo channelinfo = (ChannelInfo)intent.getSerializableExtra("extra_channel");
            List<ChannelInfo> list = activity.channelAdapter.getList();
            // Matching goes through ChannelInfo.equals. A channel not in the list is ignored, and
            // if the list has duplicates only the first match is updated.
            if(list.contains(channelinfo))
                activity.channelAdapter.updateView(list.indexOf(channelinfo), channelinfo);
        }
    }

    final ChannelListActivity activity;
}

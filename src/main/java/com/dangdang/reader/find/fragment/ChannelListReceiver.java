/*
 * Keeps one channel row in ChannelListFragment's list current. On an "action_refresh" broadcast it
 * takes the ChannelInfo carried in "extra_channel". If the adapter's list holds an equal entry, it
 * redraws that row with the new data.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.store.domain.ChannelInfo;

import java.util.List;

final class ChannelListReceiver extends BroadcastReceiver {
    final ChannelListFragment fragment;

    ChannelListReceiver(ChannelListFragment channelListFragment) {
        super();
        fragment = channelListFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_refresh".equals(action)) {
            ChannelInfo channelInfo = (ChannelInfo) intent.getSerializableExtra("extra_channel");

            List<ChannelInfo> infos = fragment.adapter.getList();
            // Matching uses ChannelInfo equality through contains and indexOf. A channel that is
            // not in the list is ignored, so no row is ever added here.
            if (infos.contains(channelInfo)) {
                int index = infos.indexOf(channelInfo);
                fragment.adapter.updateView(index, channelInfo);
            }
        }
    }
}

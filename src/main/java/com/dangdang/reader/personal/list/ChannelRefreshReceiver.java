/*
 * Receives a broadcast carrying a ChannelInfo and writes its expiry date and renew state into
 * every matching row of the fragment's order adapter.
 */
package com.dangdang.reader.personal.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.personal.domain.MyMonthChannelHolder;
import com.dangdang.reader.store.domain.ChannelInfo;

final class ChannelRefreshReceiver extends BroadcastReceiver {
    final OtherOrderFragment fragment;

    ChannelRefreshReceiver(OtherOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ChannelInfo channelInfo = (ChannelInfo) intent
                .getSerializableExtra("extra_channel");
        // Without the channel extra nothing is done, whatever the action is.
        if (channelInfo == null) {
            return;
        }
        if ("refresh_channel".equals(action) && fragment.adapter != null && fragment
                .adapter.getMonthList() != null) {
            int index = 0;
            // IDs are compared as strings and the loop does not stop at the first match, so
            // duplicate entries for one channel are all updated; index tracks each entry's
            // position in the list.
            for (MyMonthChannelHolder.ChannelListInfo channelInfo1 : fragment.adapter.getMonthList()) {
                if (channelInfo.getChannelId().equals(String.valueOf
                        (channelInfo1.getChannelId()))) {
                    fragment.adapter.updateView(index, channelInfo);
                }
                index++;
            }
        }
    }
}

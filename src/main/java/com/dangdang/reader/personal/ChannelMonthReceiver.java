/*
 * Refreshes rows of the monthly channel list when a refresh_channel broadcast carries an updated
 * ChannelInfo under extra_channel. It walks the adapter's month list and calls updateView with the
 * row index for each entry whose channel id matches.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.personal.domain.MyMonthChannelHolder;
import com.dangdang.reader.store.domain.ChannelInfo;

final class ChannelMonthReceiver extends BroadcastReceiver {
    //region Final Fields
    final PersonalChannelMonthActivity activity;
    //endregion

    //region Constructors
    ChannelMonthReceiver(PersonalChannelMonthActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region BroadcastReceiver Methods
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ChannelInfo channelInfo = (ChannelInfo) intent.getSerializableExtra("extra_channel");
        // Broadcasts with another action or without the extra are ignored.
        if (channelInfo != null && "refresh_channel".equals(action)) {
            if (this.activity.monthAdapter != null && this.activity.monthAdapter.getMonthList() != null) {
                int i = 0;
                for (MyMonthChannelHolder.ChannelListInfo info : this.activity.monthAdapter.getMonthList()) {
                    // The entry's id is turned into a String before comparing, so an entry id of
                    // 42 matches a ChannelInfo id of "42"; the loop does not stop, so every
                    // matching row is updated.
                    if (channelInfo.getChannelId().equals(String.valueOf(info.getChannelId()))) {
                        this.activity.monthAdapter.updateView(i, channelInfo);
                    }
                    // i advances on every entry, matching or not, so it stays equal to the row
                    // position passed to updateView.
                    i++;
                }
            }
        }
    }
    //endregion
}

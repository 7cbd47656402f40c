/*
 * Opens the detail page of one channel on tap, passing the id of the ChannelInfo captured at
 * construction and the fixed source tag "find", with the ChannelView supplying the context.
 */
package com.dangdang.reader.find.view;

import android.view.View;

import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.domain.ChannelInfo;

final class ChannelDetailClickListener implements View.OnClickListener {
    final ChannelView channelView;
    final ChannelInfo channelInfo;

    ChannelDetailClickListener(ChannelView channelView, ChannelInfo channelInfo) {
        this.channelView = channelView;
        this.channelInfo = channelInfo;
    }

    @Override
    public final void onClick(View v) {
        ChannelDetailActivity.launcherChannelDetailActivity(channelView.getContext(), channelInfo.getChannelId(), "find");
    }
}

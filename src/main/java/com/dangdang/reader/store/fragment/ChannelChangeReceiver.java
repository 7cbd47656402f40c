/*
 * Forwards local "refresh_channel" broadcasts, sent by StoreRecommendFragment.sendBroadcast, into
 * the fragment's web page as a JavaScript channelSub call.
 */
package com.dangdang.reader.store.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.store.domain.ChannelInfo;

final class ChannelChangeReceiver extends BroadcastReceiver {
    final StoreRecommendFragment fragment;

    ChannelChangeReceiver(StoreRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without a ChannelInfo extra, or with another action, is ignored; channel id
        // 7 with sub number 2 makes the page run channelSub(7,2).
        final ChannelInfo channelInfo = (ChannelInfo) intent.getSerializableExtra("extra_channel");
        if (channelInfo != null && "refresh_channel".equals(action)) {
            fragment.webView.loadUrl("javascript:channelSub(" + channelInfo.getChannelId() +
                    "," + channelInfo.getSubNumber() + ")");
        }
    }
}

/*
 * Opens the monthly-payment screen for one channel when a row's payment button is tapped, using
 * the context of the adapter that created the listener.
 */
package com.dangdang.reader.personal.list;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.store.ChannelMonthActivity;

final class ChannelMonthClickListener implements View.OnClickListener {
    final OtherOrderAdapter adapter;

    final String channelId;

    ChannelMonthClickListener(OtherOrderAdapter adapter, String
            channelId) {
        this.adapter = adapter;
        this.channelId = channelId;
    }

    @Override
    public final void onClick(View v) {
        // The adapter's context must be an Activity, or this cast throws.
        ChannelMonthActivity.launch((Activity) adapter.context, channelId);
    }
}

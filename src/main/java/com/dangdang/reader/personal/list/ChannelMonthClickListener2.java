/*
 * Launches the channel month screen for one channel when a row's payment button is clicked.
 */
package com.dangdang.reader.personal.list;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.store.ChannelMonthActivity;

final class ChannelMonthClickListener2 implements View.OnClickListener {

	private final MonthChannelAdapter adapter;
	private final String channelId;

	ChannelMonthClickListener2(MonthChannelAdapter adapter, String id) {
		this.adapter = adapter;
		channelId = id;
	}

	public final void onClick(View v) {
		// This throws ClassCastException unless the adapter was built with an Activity context.
		ChannelMonthActivity.launch((Activity) adapter.context, channelId);
	}

}

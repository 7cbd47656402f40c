/*
 * Handles a click on a channel row's auto-renew button by asking the adapter's listener to flip
 * that row's renew flag.
 */
package com.dangdang.reader.personal.list;

import android.view.View;

final class AutoRenewClickListener implements View.OnClickListener {

	private final MonthChannelAdapter adapter;
	private final String channelId;
	private final int position;

	AutoRenewClickListener(MonthChannelAdapter adapter, String id, int pos) {
		this.adapter = adapter;
		channelId = id;
		position = pos;
	}

	public final void onClick(View v) {
		// The flag is read from the list entry at click time. A flag of 1 sends 0, and any other
		// value sends 1.
		adapter.listener.onClick(channelId, (adapter.monthList.get(position).getIsAutomaticallyRenew() == 1) ? 0 : 1);
	}

}

/*
 * Handles retry on the channel request-error row. Clicks flagged by ClickUtil.checkFastClick, or
 * made with no adapter listener, are dropped; otherwise it asks the listener to reGetList.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ErrorRetryClickListener implements View.OnClickListener {
    final ChannelListAdapter adapter;

    ErrorRetryClickListener(ChannelListAdapter owner) {
        adapter = owner;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.checkFastClick() && adapter.listener != null) {
			adapter.listener.reGetList();
		}
    }
}

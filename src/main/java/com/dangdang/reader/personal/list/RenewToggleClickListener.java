/*
 * Asks the adapter's RenewListener to flip one channel's auto-renew setting: a state of 1 is
 * requested as 0, and anything else is requested as 1.
 */
package com.dangdang.reader.personal.list;

import android.view.View;


final class RenewToggleClickListener implements View.OnClickListener {
    final String channelId;

    final int position;

    final OtherOrderAdapter adapter;

    RenewToggleClickListener(OtherOrderAdapter adapter, String
            channelId, int position) {
        this.adapter = adapter;
        this.channelId = channelId;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The current state is read from monthList at tap time, not when the row was bound, so
        // changes made by updateIsAuto or updateView are taken into account.
        adapter.renewListener.onClick(channelId, adapter.monthList.get
                (position).getIsAutomaticallyRenew() == 1 ? 0 : 1);
    }
}

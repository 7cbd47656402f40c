package com.dangdang.reader.store;

import android.view.View;

final class ChannelBookListClickListener implements android.view.View.OnClickListener {

    ChannelBookListClickListener(ChannelBookListActivity channelbooklistactivity)
    {
        activity = channelbooklistactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Opens the add-book popup for the owning list activity; the view that was clicked is
        // ignored.
        ChannelBookListActivity.showAddBookPopup(activity);
    }

    final ChannelBookListActivity activity;
}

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
        // The cover of the user's own list opens the dialog to change the cover; the view that
        // was clicked is ignored.
        activity.showCoverDialog();
    }

    final ChannelBookListActivity activity;
}

/*
 * Scrolls the channel list back to its first row by repeatedly selecting position 0 through a
 * handler.
 */
package com.dangdang.reader.store;

import android.os.Handler;

final class ChannelDetailScrollToTopRunnable implements Runnable {

    ChannelDetailScrollToTopRunnable(ChannelDetailActivity channeldetailactivity, Handler handler1)
    {
        activity = channeldetailactivity;
        handler = handler1;
    }

    @Override
    public final void run()
    {
        if(activity.listView.getFirstVisiblePosition() > 0)
        {
            activity.listView.setSelection(0);
            // Reposts itself every 200 ms while the first visible row is above 0, and stops once
            // the top row shows.
            handler.postDelayed(this, 200L);
        }
    }

    final ChannelDetailActivity activity;
    final Handler handler;
}

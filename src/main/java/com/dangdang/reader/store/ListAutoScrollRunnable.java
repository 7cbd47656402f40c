/*
 * Brings the channel list back to its top. While the first visible row of the MoreJazzyListView
 * inside touchListener's pull view is past 0, it selects row 0 and posts itself again on the given
 * handler 200 ms later.
 */
package com.dangdang.reader.store;

import android.os.Handler;

import com.dangdang.reader.view.MoreJazzyListView;

final class ListAutoScrollRunnable implements Runnable {
    final Handler handler;
    final ChannelListTouchListener touchListener;


    ListAutoScrollRunnable(ChannelListTouchListener channellisttouchlistener, Handler handler1)
    {
        touchListener = channellisttouchlistener;
        handler = handler1;
    }

    @Override
    public final void run()
    {
        // scroll back to the top step by step until the first item is visible
        if(((MoreJazzyListView)touchListener.activity.listView.getPullRootView()).getFirstVisiblePosition() > 0)
        {
            ((MoreJazzyListView)touchListener.activity.listView.getPullRootView()).setSelection(0);
            // Rescheduling happens only while the position is above 0, so the loop ends by itself
            // once the top row is visible.
            handler.postDelayed(this, 200L);
        }
    }
}

package com.dangdang.reader.store;

import android.view.MotionEvent;
import android.view.View;

final class ChannelDetailTouchListener implements android.view.View.OnTouchListener {

    ChannelDetailTouchListener(ChannelDetailActivity channeldetailactivity)
    {
        activity = channeldetailactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Only ACTION_DOWN (0) is intercepted, and only once the list is scrolled; consuming it
        // stops the touch from reaching the list.
        if(activity.listView != null && motionevent.getAction() == 0 && ChannelDetailActivity.isScrolledDown(activity))
        {
            ChannelDetailActivity.scrollToTop(activity);
            return true;
        } else
            return false;
    }

    final ChannelDetailActivity activity;
}

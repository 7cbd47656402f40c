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
        // Only ACTION_DOWN is intercepted, and only as the second tap of a double tap;
        // consuming it stops the touch from going further.
        if(activity.listView != null && motionevent.getAction() == MotionEvent.ACTION_DOWN && activity.isDoubleClick())
        {
            activity.scrollToTop();
            return true;
        } else
            return false;
    }

    final ChannelDetailActivity activity;
}

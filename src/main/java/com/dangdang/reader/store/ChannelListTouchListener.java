/*
 * On a touch-down that ClickUtil.checkFastClick flags, smoothly scrolls the channel list back to
 * the top. It then runs ListAutoScrollRunnable 200 ms later on the same Handler.
 */
package com.dangdang.reader.store;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.zframework.utils.ClickUtil;

final class ChannelListTouchListener implements View.OnTouchListener {

    final ChannelBookListActivity activity;

    ChannelListTouchListener(ChannelBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.listView != null && activity.listView.getPullRootView() != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && ClickUtil.checkFastClick()) {

                ((MoreJazzyListView) activity.listView.getPullRootView()).smoothScrollToPositionFromTop(0, 0);

                Handler handler = new Handler();
                handler.postDelayed(new ListAutoScrollRunnable(this, handler), 200);

                // Returning true consumes that touch-down. Every other touch, or a list that is
                // not yet built, returns false so the view handles it normally.
                return true;
            }
            return false;
        }
        return false;
    }
}

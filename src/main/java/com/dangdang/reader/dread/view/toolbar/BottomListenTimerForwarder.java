/*
 * Relays each KeepTimer callback of the listen bar, unchanged, to the toolbar's
 * mActivityOnTimerListener. That field is read at every call, so it must be set before the timer
 * fires, or the relay throws NullPointerException.
 */
package com.dangdang.reader.dread.view.toolbar;

import com.dangdang.reader.dread.util.KeepTimer.KeepTimeListener;

/**
 * 将听书定时器的回调转发给听书栏的监听器
 */
final class BottomListenTimerForwarder implements KeepTimeListener
{
    final BottomListenToolbar toolbar;

    BottomListenTimerForwarder(BottomListenToolbar mainToolbar)
    {
        this.toolbar = mainToolbar;
    }

    @Override
    public final void onKeepTimeStart() {
        toolbar.mActivityOnTimerListener.onKeepTimeStart();
    }

    @Override
    public final void onKeepTimeEnd() {
        toolbar.mActivityOnTimerListener.onKeepTimeEnd();
    }

    @Override
    public final void onKeepTimeCancel() {
        toolbar.mActivityOnTimerListener.onKeepTimeCancel();
    }

    @Override
    public final void onKeepTime(long currentTime, long totalTime, String timeStr){
        // Passes the current time, the total and the formatted time string through untouched.
        toolbar.mActivityOnTimerListener.onKeepTime(currentTime, totalTime, timeStr);
    }

}

/*
 * Relays each KeepTimer callback, unchanged, to the timer layout's mActivityOnTimerListener. That
 * field is read at every call, so it must be set before the timer fires, or the relay throws
 * NullPointerException.
 */
package com.dangdang.reader.dread.view.toolbar;

import com.dangdang.reader.dread.util.KeepTimer.KeepTimeListener;

/**
 * 将听书定时器的回调转发给定时布局的监听器
 */
final class TtsTimerForwarder implements KeepTimeListener
{
    final TtsTimerLinearLayout layout;

    TtsTimerForwarder(TtsTimerLinearLayout ttsTimerLinearLayout)
    {
        this.layout = ttsTimerLinearLayout;
    }

    @Override
    public final void onKeepTimeStart() {
        layout.mActivityOnTimerListener.onKeepTimeStart();
    }

    @Override
    public final void onKeepTimeEnd() {
        layout.mActivityOnTimerListener.onKeepTimeEnd();
    }

    @Override
    public final void onKeepTimeCancel() {
        layout.mActivityOnTimerListener.onKeepTimeCancel();
    }

    @Override
    public final void onKeepTime(long currentTime, long totalTime, String timeStr){
        // Passes the current time, the total and the formatted time string through untouched.
        layout.mActivityOnTimerListener.onKeepTime(currentTime, totalTime, timeStr);
    }

}

/*
 * Relays the listen progress bar's progress changes and drag end to mTtsSeekBarChangeListener. The
 * drag start is not forwarded, so that listener never receives onStartTrackingTouch from here.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.widget.SeekBar;

/**
 * 听书进度条的监听，转发给听书栏的监听器
 */
final class TtsSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final BottomListenToolbar toolbar;

    TtsSeekBarListener(BottomListenToolbar mainToolbar)
    {
        this.toolbar = mainToolbar;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        toolbar.mTtsSeekBarChangeListener.onStopTrackingTouch(seekBar);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Changes made by code are passed on as well as the user's, and fromUser tells them apart.
        toolbar.mTtsSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
    }
}

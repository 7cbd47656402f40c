/*
 * On a timer option tap, this updates the count text's visibility and label and starts the timer.
 * It then records a statistic when mIsTimer is true.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

/**
 * 听书定时选项的点击监听
 */
final class TtsTimerClickListener implements View.OnClickListener
{
    final TtsTimerView view;

    TtsTimerClickListener(TtsTimerView ttsTimerView)
    {
        this.view = ttsTimerView;
    }

    @Override
    public final void onClick(View v)
    {
        view.setCountTvVisible(!view.mIsTimer);
        view.setTextView();
        view.startTimer();
        
        // mIsTimer is read again after startTimer, so this check reflects any change that call
        // makes.
        if (view.mIsTimer){
            view.umStatis(v);
        }
    }

}

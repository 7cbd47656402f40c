/*
 * Consumes every touch on the back-to-previous-position view but acts only on ACTION_UP. It then
 * restores the bar to mProgressPrev, hides the view and reports that progress as the drag end. It
 * also sets mDetectThumbPos so the next drag places the view again.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击“回到原进度”视图时的触摸监听
 */
final class ProgressTouchListener implements View.OnTouchListener
{
    final BottomToolbar toolbar;

    ProgressTouchListener(BottomToolbar bottomToolbar)
    {
        this.toolbar = bottomToolbar;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // 设置为原来的值
        toolbar.mSeekProgressBar.setProgress(toolbar.mProgressPrev);
        v.setVisibility(View.GONE);
        toolbar.mProgressListener.onProgressBarChangeEnd(toolbar.mProgressPrev);
        toolbar.mDetectThumbPos = true;
        toolbar.mReaderListener.onClick(v);
        
        return true;
    }
}

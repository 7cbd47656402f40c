/*
 * Drives the reading progress bar. Starting a drag records the old progress and shows the
 * directory preview, moving the thumb scrolls the preview, and releasing reports the final
 * progress and hides the preview. The first drag while mDetectThumbPos is true also places the
 * back-to-previous-position view beside the thumb.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * 阅读进度条的监听，拖动时显示目录预览并记录原进度
 */
final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final BottomToolbar toolbar;

    ProgressSeekBarListener(BottomToolbar mainToolbar)
    {
        this.toolbar = mainToolbar;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        toolbar.mProgressListener.onProgressBarChangeEnd(seekBar.getProgress());
        toolbar.mToolbarListener.hideDirPreviewBar();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        if(toolbar.mDetectThumbPos){
            toolbar.mProgressPrev = seekBar.getProgress();
            Rect thumbRect = null;
            try{
                thumbRect = toolbar.mSeekProgressBar.getSeekBarThumb().getBounds();
            } catch (Exception e){
                e.printStackTrace();
            }
            
            // If the thumb bounds can't be read, the method returns here, before the directory
            // preview is shown, with mProgressPrev already recorded.
            if(null == thumbRect){
                return;
            }
            
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.mProgressPrevView.getLayoutParams();
            params.topMargin = thumbRect.top + toolbar.mProgressBarTop + toolbar.getDiffValue();
            params.leftMargin = thumbRect.left + toolbar.mProgressBarLeft - toolbar.getDiffValue();
            // The flag is cleared, so later drags keep the first recorded position until
            // ProgressTouchListener sets the flag again.
            toolbar.mDetectThumbPos = false;
            toolbar.mProgressPrevView.setVisibility(View.VISIBLE);
            toolbar.requestLayout();
        }

        int progress = seekBar.getProgress();
        toolbar.mToolbarListener.showDirPreviewBar(progress);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            // Progress 0 is sent to the preview as 1, so dragging to the far left scrolls it to 1.
            // Changes not made by the user are ignored.
            if (progress == 0)
                progress = 1;

            toolbar.mToolbarListener.scrollDirPreviewBar(progress);
        }
    }
}

/*
 * Receives the media player's prepare result for a MediaView, logging the status and, only when
 * preparation succeeded, sending message 1 to the view's handler.
 */
package com.dangdang.reader.dread.view;

import com.dangdang.reader.dread.media.MediaPlayerHelper;

final class PrepareFinishListener implements MediaPlayerHelper.PrepareListener
{
    final MediaView mediaView;

    PrepareFinishListener(MediaView mediaView)
    {
        this.mediaView = mediaView;
    }

    @Override
    public final void prepareFinish(boolean flag)
    {
        mediaView.printLog(" prepare status=" + flag);
        if (flag)
            mediaView.handler.sendEmptyMessageAtTime(1, 200L);
    }
}

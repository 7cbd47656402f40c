/*
 * Runs on the service handler after the finished file has been copied into place. It shows the
 * completion toast, cancels the notification, hands the finished file to installApk and finally
 * stops the service.
 */
package com.dangdang.reader.dread.service;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.util.TtsFiles;

final class DownloadFinishTask implements Runnable {

    final TtsDownloadListener listener;

    DownloadFinishTask(TtsDownloadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.service.showToast(listener.service.getResources().getString(R.string.tts_downfinish));
        TTSDownloadService.cancelNotify(listener.service);
        TTSDownloadService.installApk(listener.service, TtsFiles.getFinishTtsFile(listener.service.downloadUrl));
        listener.service.stopSelf();
    }

}

/*
 * Posted once the total size is known, it builds the progress notification on the handler's
 * thread, titled with the download string.
 */
package com.dangdang.reader.dread.service;

import com.dangdang.reader.R;

final class ProgressNotifyTask implements Runnable {

    final TtsDownloadListener listener;

    ProgressNotifyTask(TtsDownloadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.service.initProgressNotify(listener.service.getResources().getString(R.string.read_tts_download));
    }
}

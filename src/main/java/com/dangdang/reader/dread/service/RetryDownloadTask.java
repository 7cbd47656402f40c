/*
 * Cancels the service's notification and then shows the download-failed toast, holding only the
 * service it acts on.
 */
package com.dangdang.reader.dread.service;

import com.dangdang.reader.R;

final class RetryDownloadTask implements Runnable {

    final TTSDownloadService service;

    RetryDownloadTask(TTSDownloadService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        TTSDownloadService.cancelNotify(service);
        service.showToast(service.getResources().getString(R.string.tts_downfailed));
    }
}

/*
 * Listens for the redownload broadcast and restarts the flow by rebuilding the progress
 * notification and calling checkDownload on the service. Any other action is ignored.
 */
package com.dangdang.reader.dread.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.R;

final class TtsRedownloadReceiver extends BroadcastReceiver {

    final TTSDownloadService service;

    TtsRedownloadReceiver(TTSDownloadService service)
    {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {

        String action = intent.getAction();
        if ("dangdang.reader.tts.redownload".equals(action))
        {
            service.initProgressNotify(service.getString(R.string.read_tts_download));
            service.checkDownload();

        }
    }
}

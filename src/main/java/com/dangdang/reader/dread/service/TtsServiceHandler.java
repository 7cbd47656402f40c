/*
 * Handles messages on the looper it was created on. Code 1 carries downloaded bytes in arg1 and
 * total bytes in arg2, which are passed to showDownloadProgress; other codes are ignored.
 */
package com.dangdang.reader.dread.service;

import android.os.Handler;
import android.os.Message;

final class TtsServiceHandler extends Handler {

    final TTSDownloadService service;

    TtsServiceHandler(TTSDownloadService service)
    {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                int downLoadProgess = msg.arg1;
                int totalSize = msg.arg2;
                TTSDownloadService.showDownloadProgress(service, downLoadProgess, totalSize);
                break;
        }
    }
}

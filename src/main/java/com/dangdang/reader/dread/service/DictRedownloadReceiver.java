/*
 * Receiver that reacts only to the dictionary redownload action. In auto mode it just logs;
 * otherwise it shows the start notification and reruns the service's download check.
 */
package com.dangdang.reader.dread.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.R;

/**
 * 字典下载重试
 */
final class DictRedownloadReceiver extends BroadcastReceiver {
    final DictDownloadService service;
    
    DictRedownloadReceiver(DictDownloadService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("dangdang.reader.dict.redownload".equals(action)) {
            if (service.isAutoMode()) {
                service.printLog(" mReceiver auto ");
            }
            else {
                // Index 0 is passed as the dictionary type because the broadcast's extras are
                // never read.
                service.showStartNotify(
                        service.getString(R.string.dict_download),
                        0);
                service.checkDownload();
            }
        }
    }
}

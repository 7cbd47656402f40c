/*
 * Runnable whose only action is to show the dictionary start-download message as a toast through
 * the owning service.
 */
package com.dangdang.reader.dread.service;

import com.dangdang.reader.R;

final class DictStartDownloadRunnable implements Runnable {
    final DictDownloadService service;
    
    DictStartDownloadRunnable(DictDownloadService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        service.showToast(service.getString(R.string.startdownload_dict));
    }
}

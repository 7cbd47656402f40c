/*
 * Runnable that, when run, resets the dictionary service's info state through markDictInfoReady
 * and then shows the download-failed message as a toast.
 */
package com.dangdang.reader.dread.service;

import com.dangdang.reader.R;

final class DictDownloadFailedRunnable implements Runnable {
    final DictDownloadService service;
    
    DictDownloadFailedRunnable(DictDownloadService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        // 清除状态
        service.markDictInfoReady();
        service.showToast(service.getResources().getString(R.string.dict_downfailed));
    }
}

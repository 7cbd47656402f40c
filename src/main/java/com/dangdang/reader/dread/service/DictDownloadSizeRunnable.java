/*
 * Runnable posted from DictDownloadListener.onFileTotalSize once a file's size is known. It shows
 * the start notification with the download text for the given dictType index.
 */
package com.dangdang.reader.dread.service;

import com.dangdang.reader.R;

final class DictDownloadSizeRunnable implements Runnable {
    final DictDownloadListener listener;
    final int dictType;
    final long total;
    
    DictDownloadSizeRunnable(DictDownloadListener listener, int dictType, long total) {
        super();
        this.listener = listener;
        this.dictType = dictType;
        this.total = total;
    }

    @Override
    public final void run() {
        String text = listener.service.getResources().getString(R.string.dict_download);
        listener.service.showStartNotify(text, dictType);
    }
}

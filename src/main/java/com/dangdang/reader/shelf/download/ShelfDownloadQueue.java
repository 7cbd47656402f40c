/*
 * Keeps the base queue's module and task limit and changes only task creation: each IDownload with
 * its callback becomes a ShelfDownloadTask.
 */
package com.dangdang.reader.shelf.download;

import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.DownloadQueue;
import com.dangdang.zframework.network.download.DownloadTask;
import com.dangdang.zframework.network.download.IDownload;

public final class ShelfDownloadQueue extends DownloadQueue {

    public ShelfDownloadQueue(DownloadManagerFactory.DownloadModule module, int maxTaskNum) {
        super(module, maxTaskNum);
    }

    @Override
    public final DownloadTask getDownloadTask(IDownload download, DownloadCallback callback) {
        return new ShelfDownloadTask(download, callback);
    }
}

/*
 * Download manager for the shelf module whose only change is the queue it builds: initQueue
 * returns a ShelfDownloadQueue for this module and task limit.
 */
package com.dangdang.reader.shelf.download;

import com.dangdang.zframework.network.download.DownloadManager;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.DownloadQueue;

public final class ShelfDownloadManager extends DownloadManager {

    public ShelfDownloadManager(DownloadManagerFactory.DownloadModule module) {
        super(module);
    }

    @Override
    public final DownloadQueue initQueue(int maxTaskNum) {
        return new ShelfDownloadQueue(mModule, maxTaskNum);
    }
}

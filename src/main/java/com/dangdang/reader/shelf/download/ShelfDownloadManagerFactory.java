/*
 * Process-wide factory, created lazily with type 0 on the first getFactory call; synchronization
 * gives concurrent first calls the same instance. Every manager it creates is a
 * ShelfDownloadManager.
 */
package com.dangdang.reader.shelf.download;

import com.dangdang.zframework.network.download.DownloadManager;
import com.dangdang.zframework.network.download.DownloadManagerFactory;

public final class ShelfDownloadManagerFactory extends DownloadManagerFactory {
    private static ShelfDownloadManagerFactory instance;

    public static synchronized ShelfDownloadManagerFactory getFactory() {
        if (instance == null) {
            instance = new ShelfDownloadManagerFactory(0);
        }
        return instance;
    }

    /**
     * Public, so separate factories can still be built alongside the shared one.
     */
    public ShelfDownloadManagerFactory(int type) {
        super(type);
    }

    @Override
    protected final DownloadManager newDownloadManager(DownloadModule module) {
        return new ShelfDownloadManager(module);
    }
}

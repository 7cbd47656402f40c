/*
 * Holds one download request for the framework's download manager. The module is fixed at
 * construction, while the start position, total size, URL and local file are set together through
 * setParams and read back through the getters. getUrl and getDownloadUrl return the same URL.
 */
package com.dangdang.reader.download;

import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownload;

import java.io.File;

public final class DownloadRequest extends IDownload.GetDownload {
    private long startPosition;
    private long totalSize;
    private String url;
    private File localFile;
    private DownloadManagerFactory.DownloadModule downloadModule;

    public DownloadRequest(DownloadManagerFactory.DownloadModule downloadModule) {
        this.downloadModule = downloadModule;
    }

    @Override
    public final long getStartPosition() {
        return startPosition;
    }

    @Override
    public final long getTotalSize() {
        return totalSize;
    }

    @Override
    public final File getLoaclFile() {
        return localFile;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final String getDownloadUrl() {
        return url;
    }

    /**
     * Before the first call, the start and size are 0 and the URL and file are null. Each call
     * replaces all four values at once.
     */
    public final void setParams(long startPosition, long totalSize, String url, File localFile) {
        this.startPosition = startPosition;
        this.totalSize = totalSize;
        this.url = url;
        this.localFile = localFile;
    }

    @Override
    public final DownloadManagerFactory.DownloadModule getDownloadModule() {
        return downloadModule;
    }

}

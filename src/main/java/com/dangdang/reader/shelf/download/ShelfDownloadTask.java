/*
 * Runs one shelf download on top of the part-download task, overriding only how response headers
 * are judged.
 */
package com.dangdang.reader.shelf.download;

import com.dangdang.zframework.network.download.DownloadQueue;
import com.dangdang.zframework.network.download.IDownload;

import java.net.HttpURLConnection;

/**
 * 下载任务
 */
public final class ShelfDownloadTask extends com.dangdang.reader.dread.format.part.download.PartDownloadTask {

    public ShelfDownloadTask(IDownload download, DownloadQueue.DownloadCallback callback) {
        super(download, callback);
        mCallback = callback;
        mDownload = download;
    }

    @Override
    protected final boolean processHeader(HttpURLConnection connection) {
        try {
            String url = mDownload.getUrl();
            if (url == null) {
                return true;
            }
            if (url.contains("downloadMedia")) {
                return this.checkStatusCode(connection.getHeaderField("statusCode"), connection);
            } else if (url.contains("downloadMediaWhole")) {
                connection.getHeaderField("deadline");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

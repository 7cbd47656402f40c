/*
 * Gives every download listener callback an empty body, so a caller can subclass it and override
 * only the events it cares about; any event left unoverridden is ignored.
 */
package com.dangdang.reader.dread.format.part.a;

import com.dangdang.zframework.network.download.IDownloadManager;

public class DownloadListenerAdapter implements IDownloadManager.IDownloadListener {
    @Override
    public void onDownloading(IDownloadManager.DownloadInfo downloadInfo) {
    }

    @Override
    public void onPauseDownload(IDownloadManager.DownloadInfo downloadInfo) {
    }

    @Override
    public void onDownloadFinish(IDownloadManager.DownloadInfo downloadInfo) {
    }

    @Override
    public void onFileTotalSize(IDownloadManager.DownloadInfo downloadInfo) {
    }

    @Override
    public void onDownloadFailed(IDownloadManager.DownloadInfo downloadInfo, IDownloadManager.DownloadExp downloadExp) {
    }
}

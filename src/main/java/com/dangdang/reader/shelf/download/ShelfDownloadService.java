/*
 * Hands shelf books to a download manager created for the "shelf" module and keeps the running
 * ones in a map by URL. startDownload records the book, marks it waiting, copies that status onto
 * the book and tells each observer, all before asking the manager to start. The
 * DownloadStatusListener registered at construction receives this service for later changes. The
 * static helpers copy status and progress onto shelf books, unzip finished files and log.
 */
package com.dangdang.reader.shelf.download;

import android.content.Context;

import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownloadManager;
import com.dangdang.zframework.utils.ZipUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 书架书的下载：把书交给下载管理器，记录下载状态，并把进度转告给观察者（书架列表）
 */
public final class ShelfDownloadService {
    static final String tag = "ShelfDownloadService";

    final Context context;
    final ShelfManager shelfManager;
    /** url -> 正在下载的书 */
    final Map<String, ShelfDownloadInfo> downloadMap = new ConcurrentHashMap<String, ShelfDownloadInfo>();
    /**
     * The caller's own list, not a copy: observers the caller adds or removes later are seen on
     * the next notify.
     */
    final List<ShelfDownloadObserver> observers;

    private final DownloadManagerFactory.DownloadModule module = new DownloadManagerFactory.DownloadModule("shelf");
    private final IDownloadManager downloadManager;

    public interface ShelfDownloadObserver {
        void onDownloading(ShelfDownloadInfo info);

        void onDownloadPending(ShelfDownloadInfo info);

        void onPauseDownload(ShelfDownloadInfo info);

        void onFileTotalSize(ShelfDownloadInfo info);

        void onDownloadFinish(ShelfDownloadInfo info);

        void onDownloadFailed(ShelfDownloadInfo info, String msg);
    }

    /**
     * @param observers 观察者列表，由调用方增删
     */
    public ShelfDownloadService(Context context, ShelfManager shelfManager, List<? extends ShelfDownloadObserver> observers) {
        // Keeping the application context avoids holding on to an activity.
        this.context = context.getApplicationContext();
        this.shelfManager = shelfManager;
        this.observers = (List<ShelfDownloadObserver>) observers;
        this.downloadManager = ShelfDownloadManagerFactory.getFactory().create(module);
        this.downloadManager.registerDownloadListener(ShelfDownloadService.class, new DownloadStatusListener(this));
    }

    public void startDownload(ShelfBook book) {
        ShelfDownloadInfo info = new ShelfDownloadInfo(module, book);
        downloadMap.put(info.getUrl(), info);
        info.setStatus(DownloadConstant.Status.WAIT);
        saveDownloadInfo(this, info);
        for (ShelfDownloadObserver observer : observers) {
            // Null entries in the observer list are skipped.
            if (observer != null) {
                observer.onDownloadPending(info);
            }
        }
        downloadManager.startDownload(info);
    }

    /**
     * 下载状态和进度记在书上，书架列表据此显示
     */
    static void saveDownloadInfo(ShelfDownloadService service, ShelfDownloadInfo info) {
        ShelfBook book = info.getBook();
        book.setDownloadStatus(info.getStatus());
        // Progress is a whole percent, computed only when the total is known, which also avoids
        // dividing by zero; e.g. 512 of 2048 gives 25. With no total the book keeps its old
        // progress.
        if (info.getTotalSize() > 0) {
            book.setProgress((int) (info.getProgress() * 100 / info.getTotalSize()));
        }
        ShelfBook onShelf = service.shelfManager.getShelfBookFromList(book.getMediaId());
        // The shelf list may hold a different object for the same media id; that copy gets the
        // same status and progress.
        if (onShelf != null && onShelf != book) {
            onShelf.setDownloadStatus(book.getDownloadStatus());
            onShelf.setProgress(book.getProgress());
        }
    }

    /**
     * 小说下载的是压缩包，解压到书的目录
     */
    static void handleDownloadedFile(File file) {
        try {
            // Unpacks next to the archive, into its parent directory; a failure is logged and not
            // thrown.
            ZipUtil.unZip(file.getAbsolutePath(), file.getParent());
        } catch (Exception e) {
            LogM.e(tag, "unzip " + file + " " + e);
        }
    }

    static void logDownloadError(String errMsg) {
        LogM.e(tag, "download error " + errMsg);
    }

    static void updateStatusText(ShelfDownloadService service, String text, ShelfDownloadInfo info) {
        LogM.d(tag, info.getBookId() + " status text: " + text);
    }
}

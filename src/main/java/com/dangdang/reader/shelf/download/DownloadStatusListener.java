/*
 * Turns download-manager callbacks into shelf download state. Each callback looks up the
 * ShelfDownloadInfo kept under the callback's URL in service.downloadMap, updates its progress,
 * total size or status, saves it with saveDownloadInfo, and then passes it to each non-null
 * observer in service.observers. Progress and size callbacks leave the entry in the map. Pause,
 * finish and failure callbacks remove it, so later callbacks for that URL find nothing and are
 * skipped. Finish and failure also broadcast the book's media id with a success flag.
 */
package com.dangdang.reader.shelf.download;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.network.download.IDownloadManager;

final class DownloadStatusListener implements IDownloadManager.IDownloadListener {
    /**
     * Every callback reads this service's tag, download map, observers, shelf manager or context.
     */
    final ShelfDownloadService service;

    DownloadStatusListener(ShelfDownloadService service) {
        this.service = service;
    }

    @Override
    public final void onDownloading(IDownloadManager.DownloadInfo downloadinfo) {
        LogM.d(service.tag, (new StringBuilder()).append("onDownloading info = ").append(downloadinfo.toString()).toString());
        // The entry is read, not removed, because the download is still running and more callbacks
        // for this URL will follow.
        ShelfDownloadInfo shelfdownloadinfo = service.downloadMap.get(downloadinfo.url);
        LogM.d(service.tag, (new StringBuilder()).append("onDownloading download = ").append(shelfdownloadinfo).toString());
        if (shelfdownloadinfo != null) {
            // The manager's progress value is stored as reported, without scaling.
            shelfdownloadinfo.setProgress(downloadinfo.progress.progress);
            shelfdownloadinfo.setStatus(DownloadConstant.Status.DOWNLOADING);
            // The info is saved before the observers are told, so the stored state already holds
            // the new progress when they run.
            ShelfDownloadService.saveDownloadInfo(service, shelfdownloadinfo);
            for (ShelfDownloadService.ShelfDownloadObserver shelfdownloadobserver : service.observers) {
                if (shelfdownloadobserver != null)
                    shelfdownloadobserver.onDownloading(shelfdownloadinfo);
            }
        }
    }

    @Override
    public final void onPauseDownload(IDownloadManager.DownloadInfo downloadinfo) {
        LogM.d(service.tag, (new StringBuilder()).append("onPauseDownload info = ").append(downloadinfo.toString()).toString());
        // Removing the entry stops tracking: later callbacks for this URL are skipped until the
        // URL is put back in the map.
        ShelfDownloadInfo shelfdownloadinfo = service.downloadMap.remove(downloadinfo.url);
        if (shelfdownloadinfo != null) {
            shelfdownloadinfo.setStatus(DownloadConstant.Status.PAUSE);
            ShelfDownloadService.saveDownloadInfo(service, shelfdownloadinfo);
            for (ShelfDownloadService.ShelfDownloadObserver shelfdownloadobserver : service.observers) {
                if (shelfdownloadobserver != null)
                    shelfdownloadobserver.onPauseDownload(shelfdownloadinfo);
            }
        }
    }

    @Override
    public final void onDownloadFinish(IDownloadManager.DownloadInfo downloadinfo) {
        LogM.d(service.tag, (new StringBuilder()).append("onDownloadFinish info = ").append(downloadinfo.toString()).toString());
        // The entry is removed first, so a repeated finish callback for the same URL does nothing.
        ShelfDownloadInfo shelfdownloadinfo = service.downloadMap.remove(downloadinfo.url);
        if (shelfdownloadinfo != null) {
            ShelfBook shelfbook = shelfdownloadinfo.getBook();
            // Only books whose type is not BOOK_TYPE_NOT_NOVEL have their downloaded file passed
            // to handleDownloadedFile. The file of a BOOK_TYPE_NOT_NOVEL book is left as it
            // arrived.
            if (shelfbook.getBookType() != com.dangdang.reader.personal.domain.ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL)
                ShelfDownloadService.handleDownloadedFile(downloadinfo.file);
            // The shelf manager marks the book finished before the status is set and saved.
            service.shelfManager.setDownloadFinish(shelfdownloadinfo.getBookId());
            shelfdownloadinfo.setStatus(DownloadConstant.Status.FINISH);
            ShelfDownloadService.saveDownloadInfo(service, shelfdownloadinfo);
            for (ShelfDownloadService.ShelfDownloadObserver shelfdownloadobserver : service.observers) {
                if (shelfdownloadobserver != null)
                    shelfdownloadobserver.onDownloadFinish(shelfdownloadinfo);
            }

            // This broadcast is sent after the observers are told. The failure path sends the same
            // action with success set to false.
            Intent intent = new Intent("com.dangdang.reader.broadcast.download.book.finish");
            intent.putExtra("bookId", shelfbook.getMediaId());
            intent.putExtra("success", true);
            service.context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onFileTotalSize(IDownloadManager.DownloadInfo downloadinfo) {
        LogM.d(service.tag, (new StringBuilder()).append("onFileTotalSize size = ").append(downloadinfo.progress.total).toString());
        // A total-size callback keeps the entry in the map, because progress callbacks still
        // follow.
        ShelfDownloadInfo shelfdownloadinfo = service.downloadMap.get(downloadinfo.url);
        if (shelfdownloadinfo != null) {
            // The total byte count goes to two places: the shelf manager's book size and the
            // tracked info.
            service.shelfManager.updateBookSize(shelfdownloadinfo.getBookId(), downloadinfo.progress.total);
            shelfdownloadinfo.setTotalSize(downloadinfo.progress.total);
            ShelfDownloadService.saveDownloadInfo(service, shelfdownloadinfo);
            for (ShelfDownloadService.ShelfDownloadObserver shelfdownloadobserver : service.observers) {
                if (shelfdownloadobserver != null)
                    shelfdownloadobserver.onFileTotalSize(shelfdownloadinfo);
            }
        }
    }

    @Override
    public final void onDownloadFailed(IDownloadManager.DownloadInfo downloadinfo, IDownloadManager.DownloadExp downloadexp) {
        // s holds the message given to observers. It comes from a fixed 404 text, or from the
        // server's JSON error body, or from the fallback below.
        String s = null;
        if (downloadexp != null) {
            try {
                // A 404 response gets a fixed message, and errMsg is not parsed.
                if (downloadexp.responseCode == 404)
                    s = "\u627E\u4E0D\u5230\u8BE5\u7535\u5B50\u4E66";
                else
                    s = JSONObject.parseObject(downloadexp.errMsg).getJSONObject("status").getString("message");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The raw error body is logged whether or not parsing worked.
            LogM.d(service.tag, (new StringBuilder()).append("onDownloadFailed json = ").append(downloadexp.errMsg).toString());
        }
        // The fallback runs when there is no exception object or when no message could be parsed.
        if (s == null) {
            s = "\u4E0B\u8F7D\u5931\u8D25";
            if (downloadexp != null) {
                // statusCode 21 with a non-empty errMsg gets a longer fixed message. Any other
                // code gets the generic text followed by the number; for example, statusCode 5
                // yields the generic text ending in ", 5".
                if (downloadexp.statusCode == 21 && !TextUtils.isEmpty(downloadexp.errMsg))
                    s = (new StringBuilder()).append("\u4E0B\u8F7D\u5931\u8D25").append(", \u8BF7\u4ECE\u4E66\u67B6\u4E0A\u5220\u9664\u8BE5\u4E66, \u91CD\u65B0\u4E0B\u8F7D").toString();
                else
                    s = (new StringBuilder()).append("\u4E0B\u8F7D\u5931\u8D25, ").append(downloadexp.statusCode).toString();
                // The raw error body is logged only on this fallback path, and only when an
                // exception object exists.
                ShelfDownloadService.logDownloadError(downloadexp.errMsg);
            }
        }
        // The message is built even when the URL is not tracked. In that case the method ends here
        // without notifying anyone.
        ShelfDownloadInfo shelfdownloadinfo = service.downloadMap.remove(downloadinfo.url);
        if (shelfdownloadinfo != null) {
            // The info's status text is cleared to an empty string before it is marked FAILED.
            ShelfDownloadService.updateStatusText(service, "", shelfdownloadinfo);
            shelfdownloadinfo.setStatus(DownloadConstant.Status.FAILED);
            ShelfDownloadService.saveDownloadInfo(service, shelfdownloadinfo);
            for (ShelfDownloadService.ShelfDownloadObserver shelfdownloadobserver : service.observers) {
                if (shelfdownloadobserver != null)
                    shelfdownloadobserver.onDownloadFailed(shelfdownloadinfo, s);
            }

            ShelfBook shelfbook = shelfdownloadinfo.getBook();
            // The failure broadcast is sent only when the info carries a book.
            if (shelfbook != null) {
                Intent intent = new Intent("com.dangdang.reader.broadcast.download.book.finish");
                intent.putExtra("bookId", shelfbook.getMediaId());
                intent.putExtra("success", false);
                service.context.sendBroadcast(intent);
            }
        }
    }
}

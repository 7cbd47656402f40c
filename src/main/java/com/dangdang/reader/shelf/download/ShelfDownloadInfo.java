/*
 * Describes one shelf-book download for the download framework: the constructor derives the
 * request URL and the local target file from the ShelfBook, and the framework reads the URL, file,
 * start position and size through the overridden getters. Status, progress, size and error code
 * are mutable; setStatus and setTotalSize raise a flag that tells callers whether an update
 * changed anything. Total size is also written back into the ShelfBook.
 */
package com.dangdang.reader.shelf.download;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownload;

import java.io.File;

public final class ShelfDownloadInfo extends IDownload.GetDownload {
    private ShelfBook book;
    private String url;
    private long totalSize;
    private File localFile;
    private long progress;
    private DownloadConstant.Status status;
    private DownloadManagerFactory.DownloadModule downloadModule;
    private boolean statusChanged = false;
    private ResultExpCode expCode;

    public ShelfDownloadInfo(DownloadManagerFactory.DownloadModule downloadModule, ShelfBook book) {
        this.downloadModule = downloadModule;
        // Query parameters are appended straight onto the configured base URL; only non-novel
        // books get isFull, which is 0 for a trial copy and 1 otherwise.
        StringBuilder urlBuilder = new StringBuilder(DangdangConfig.SERVER_MEDIA_API2_URL);
        urlBuilder.append("action=downloadMediaWhole&mediaId=").append(book.getMediaId());
        if (book.getBookType() == ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL) {
            if (book.getTryOrFull() == ShelfBook.TryOrFull.TRY) {
                urlBuilder.append("&isFull=0");
            } else {
                urlBuilder.append("&isFull=1");
            }
        }
        this.url = urlBuilder.toString();
        // The target file is derived from this directory, so construction throws before the file,
        // book and size fields are assigned.
        if (book.getBookDir() == null) {
            throw new RuntimeException("book store dir is null");
        }
        this.localFile = DangdangFileManager.getBookDest(book.getBookDir(), book.getMediaId(), book.getBookType());
        this.book = book;
        // The initial size comes from the shelf entry; setTotalSize can replace it later.
        this.totalSize = book.getBookSize();
    }

    @Override
    public final long getStartPosition() {
        long startPos = 0;
        if (this.localFile.exists() && this.localFile.isFile()) {
            startPos = this.localFile.length();
        }
        if (startPos <= this.totalSize) {
            return startPos;
        } else {
            return 0;
        }
    }

    @Override
    public final long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public final File getLoaclFile() {
        return this.localFile;
    }

    @Override
    public final boolean addPublicParams() {
        return true;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    public final DownloadConstant.Status getStatus() {
        return status;
    }

    public final void setStatus(DownloadConstant.Status status) {
        // The flag reflects only the latest call: setting the same status twice clears it.
        if (this.status != status) {
            statusChanged = true;
        } else {
            statusChanged = false;
        }
        this.status = status;
    }

    public final boolean isStatusChanged() {
        return statusChanged;
    }

    public final void setTotalSize(long fileTotalSize) {
        // Unlike setStatus, this only sets the flag and never clears it, so a size change stays
        // flagged until the next setStatus.
        if (totalSize != fileTotalSize) {
            statusChanged = true;
        }
        this.totalSize = fileTotalSize;
        book.setBookSize(totalSize);
    }

    public final String getBookId() {
        return book.getMediaId();
    }

    public final void setProgress(long progress) {
        this.progress = progress;
    }

    public final long getProgress() {
        return this.progress;
    }

    public final ShelfBook getBook() {
        return book;
    }

    public final ResultExpCode getExpCode() {
        return expCode;
    }

    public final void setExpCode(ResultExpCode expCode) {
        this.expCode = expCode;
    }

    @Override
    public final DownloadManagerFactory.DownloadModule getDownloadModule() {
        return this.downloadModule;
    }
}

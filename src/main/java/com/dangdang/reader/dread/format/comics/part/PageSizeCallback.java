/*
 * Receives a finished page-size request. If an abort is pending and the bitmap thread is idle, the
 * loader completes the abort and the size is dropped. Otherwise the size is passed to the loader's
 * callback and then cached under the page index.
 */
package com.dangdang.reader.dread.format.comics.part;

import com.dangdang.reader.dread.format.pdf.PdfReader.PageKey;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSize;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSizeListener;
import com.dangdang.reader.dread.jni.PDFWrap;
import com.dangdang.zframework.log.LogM;

/**
 * load pageSize callBack
 */
final class PageSizeCallback implements PageSizeListener {
    final ComicPageLoader manager;

    PageSizeCallback(ComicPageLoader manager) {
        this.manager = manager;
    }

    @Override
    public final void onPageSize(PageKey key, PageSize pageSize,
            PDFWrap.Result result) {
        manager.logInfo(" onPageSize finish Tasking = "
                + manager.bitmapTaskThread.isTasking()
                + ", Abort = "
                + manager.isAbortRequested());
        // PageTaskCallback.finishTask checks the mirror condition against the page-size thread.
        // The abort is therefore completed by whichever callback finds the other thread idle.
        if (manager.isAbortRequested() && !manager.bitmapTaskThread.isTasking()) {
            manager.abortCurrentRequest();
        } else {
            LogM.e("caojy callBackPageSize " + key.getPageIndex());
            // The loader is notified first, and the size is cached afterwards.
            manager.onPageSizeCallBack(key, pageSize, result);
            // put to cache
            manager.savePageSize(key.getPageIndex(), pageSize);
        }
    }
}

/*
 * Finishes one queued page size lookup for the PdfReader that owns it. If an abort was requested
 * and no render is running, it completes the abort. Otherwise it hands the size to the waiting
 * callback and caches it. In the abort branch the size is neither delivered nor cached.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.jni.PDFWrap;

final class PageSizeCallback implements PdfDocument.PageSizeListener {
    final PdfReader owner;

    PageSizeCallback(PdfReader parent) {
        owner = parent;
    }

    @Override
    public void onPageSize(PdfReader.PageKey key, PdfDocument.PageSize pageSize, PDFWrap.Result result) {
        owner.logInfo(" onPageSize finish Tasking = " + owner.renderWorker.isTasking() + ", Abort = " + owner.abortRequested.get());
        if (owner.abortRequested.get() && !owner.renderWorker.isTasking()) {
            // no render is running, so the abort can complete now
            owner.abortPending();
        } else {
            // Removing the callback means each request is answered once, and a key emptied by
            // clearTask finds nothing here.
            PdfDocument.PageCallback callback = owner.pendingPageListeners.remove(key);
            if (null != callback) {
                callback.onGetPage(key.getPageIndex(), pageSize, result.statusCode);
            }
            int pageIndex = key.getPageIndex();
            owner.cachePageSize(pageIndex, pageSize);
        }
    }
}

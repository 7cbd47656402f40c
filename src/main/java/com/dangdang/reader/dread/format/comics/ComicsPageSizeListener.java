/*
 * Handles a finished page-size task on the size thread. If an abort is pending and no render task
 * is running, it completes the abort and neither delivers nor caches the size. Otherwise it
 * removes and invokes the waiting callback for the key, then caches the size by page index so
 * later getPageSize calls answer at once.
 */
package com.dangdang.reader.dread.format.comics;

import com.dangdang.reader.dread.format.pdf.PdfDocument.PageCallback;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSize;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSizeListener;
import com.dangdang.reader.dread.format.pdf.PdfReader.PageKey;
import com.dangdang.reader.dread.jni.PDFWrap;

final class ComicsPageSizeListener implements PageSizeListener {
    final ComicsReader owner;
    ComicsPageSizeListener(ComicsReader own) {
        this.owner = own;
    }
    
    @Override
    public final void onPageSize(PageKey indexKey, PageSize pageSize, PDFWrap.Result result) {
        owner.printLog(" onPageSize finish Tasking = " +owner.renderTask.isTasking() +", Abort = "+owner.abortRequested.get());
        if (owner.abortRequested.get() && !owner.renderTask.isTasking()) {
            owner.releaseAbort();
        } else {
            // Removing the entry means each request is answered once.
            PageCallback pageCallback = owner.pendingSizeRequests.remove(indexKey);
            if (pageCallback != null) {
                pageCallback.onGetPage(indexKey.getPageIndex(), pageSize, result.statusCode);
            }
            owner.pageSizes.put(indexKey.getPageIndex(), pageSize);
        }
    }
}

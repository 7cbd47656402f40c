/*
 * Carries one page's bitmap render lifecycle to the loader. prepareTask marks a task as running,
 * onTask passes on the bitmap and the parse status, and finishTask completes a pending abort when
 * the page-size thread is idle and then clears the running mark.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.graphics.Bitmap;

import com.dangdang.reader.dread.format.pdf.PdfReader.RenderKey;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageTaskListener;
import com.dangdang.reader.dread.jni.PDFWrap;

/**
 * load bitmap callBack
 */
final class PageTaskCallback implements PageTaskListener {
    final ComicPageLoader manager;
    /**
     * The index given to onPageCallBack comes from here, fixed at construction, not from the
     * render key.
     */
    final int pageIndex;

    PageTaskCallback(ComicPageLoader manager, int pageIndex) {
        this.manager = manager;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void prepareTask(RenderKey key, Bitmap bitmap) {
       manager.setTaskRunning();
    }

    @Override
    public final void onTask(RenderKey key, Bitmap bitmap, PDFWrap.Result result) {
        manager.onPageCallBack(pageIndex, key, bitmap,result);
        // The result is dereferenced for its status, so a null result throws after the page
        // callback has run.
        manager.onParser(result.statusCode, result.statusMsg);
    }

    @Override
    public final void finishTask(RenderKey key, Bitmap bitmap) {
        manager.logInfo(" drawPage finishTask PsTasking = "
                + manager.pageSizeTaskThread.isTasking()
                + ", Abort = "
                + manager.isAbortRequested());
        if (manager.isAbortRequested() && !manager.pageSizeTaskThread.isTasking()) {
            manager.abortCurrentRequest();
        }
        // The running mark is cleared after the abort check, so it is cleared even when the abort
        // is completed.
        manager.resetTaskRunning();
    }
}

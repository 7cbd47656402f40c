/*
 * Listens for one RenderTask queued by PdfReader.getPage. It raises the reader's rendering flag
 * before the draw, then passes the bitmap and status to the waiting PageCallback and to the parser
 * listeners. Afterwards it clears the flag, and first completes a pending abort if the page size
 * worker is idle.
 */
package com.dangdang.reader.dread.format.pdf;

import android.graphics.Bitmap;

import com.dangdang.reader.dread.jni.PDFWrap;
import com.dangdang.zframework.log.LogM;

final class RenderCallback implements PdfDocument.PageTaskListener {
    final PdfReader owner;
    final int pageIndex;

    RenderCallback(PdfReader parent, int index) {
        owner = parent;
        pageIndex = index;
    }

    @Override
    public void prepareTask(PdfReader.RenderKey key, Bitmap bitmap) {
        owner.rendering.set(true);
    }

    @Override
    public void onTask(PdfReader.RenderKey key, Bitmap bitmap, PDFWrap.Result result) {
        PdfDocument.PageCallback callback = owner.removeRenderListener(key);
        if (null != callback) {
            // pageIndex comes from the constructor; getPage builds it from the same argument as
            // the key's page index.
            callback.onGetPage(pageIndex, bitmap, result.statusCode);
        } else {
            LogM.e(owner.getClass().getSimpleName(), " onCallBack listener == null");
        }
        owner.notifyParserError(result.statusCode, result.statusMsg);
    }

    @Override
    public void finishTask(PdfReader.RenderKey key, Bitmap bitmap) {
        owner.logInfo(" drawPage finishTask PsTasking = " + owner.pageSizeWorker.isTasking() + ", Abort = " + owner.abortRequested.get());
        if (owner.abortRequested.get() && !owner.pageSizeWorker.isTasking()) {
            // no page size task is running, so the abort can complete now
            owner.abortPending();
        }
        owner.rendering.set(false);
    }
}

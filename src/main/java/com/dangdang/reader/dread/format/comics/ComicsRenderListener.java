/*
 * Connects one render task to the reader's shared state and is built per request in getPage with
 * that request's page index. prepareTask marks the reader busy before rendering. onTask removes
 * the callback registered under the key, hands it the bitmap for the captured page index, then
 * reports the status to every open listener. finishTask completes a pending abort when the size
 * thread is idle, then clears the busy flag.
 */
package com.dangdang.reader.dread.format.comics;

import android.graphics.Bitmap;

import com.dangdang.reader.dread.format.pdf.PdfDocument.PageCallback;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageTaskListener;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PdfOpenListener;
import com.dangdang.reader.dread.format.pdf.PdfReader.RenderKey;
import com.dangdang.reader.dread.jni.PDFWrap;
import com.dangdang.zframework.log.LogM;

final class ComicsRenderListener implements PageTaskListener {
    final int pageIndex;
    final ComicsReader owner;
    ComicsRenderListener(ComicsReader own, int pageIndex) {
        this.owner = own;
        this.pageIndex = pageIndex;
    }
    
    @Override
    public final void prepareTask(RenderKey taskKey, Bitmap renderBitmap) {
        owner.taskBusy.set(true);
    }
    @Override
    public final void onTask(RenderKey taskKey, Bitmap renderBitmap, PDFWrap.Result result) {
        // Removal makes delivery happen once per key; a key answered by an earlier task finds no
        // callback and only logs.
        PageCallback pageCallback = owner.pendingPageRequests.remove(taskKey);
        if (pageCallback != null) {
            pageCallback.onGetPage(pageIndex, renderBitmap, result.statusCode);
        } else {
            LogM.e(owner.getClass().getSimpleName(), " onCallBack listener == null");
        }
        for (PdfOpenListener L : owner.parseListeners) {
            L.onParser(result.statusCode, result.statusMsg);
        }
    }
    @Override
    public final void finishTask(RenderKey taskKey, Bitmap renderBitmap) {
        owner.printLog(" drawPage finishTask PsTasking = " +owner.sizeTask.isTasking() +", Abort = "+owner.abortRequested.get());
        // The abort is completed here only when no size task is running; otherwise
        // ComicsPageSizeListener completes it.
        if (owner.abortRequested.get() && !owner.sizeTask.isTasking()) {
            owner.releaseAbort();
        }
        owner.taskBusy.set(false);
    }
}

/*
 * Page-task hooks bound to one reader, one read info and one page. prepareTask opens the book
 * through prepareRead with the second flag true. onTask passes the bitmap and result to the
 * reader's handleTaskResult with the stored page index, and finishTask destroys the reader.
 */
package com.dangdang.reader.dread.format.pdf;

import android.graphics.Bitmap;

import com.dangdang.reader.dread.jni.PDFWrap;

final class PdfTaskListener implements PdfDocument.PageTaskListener {
    final PdfReader reader;
    final PdfReadInfo readInfo;
    final int pageIndex;

    PdfTaskListener(final PdfReader reader, final PdfReadInfo readInfo, final int pageIndex) {
        this.reader = reader;
        this.readInfo = readInfo;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void prepareTask(final PdfReader.RenderKey key, Bitmap bitmap) {
        try {
            this.reader.logInfo("luxulu prepareTask --> (filename) = " + key.getBookPath());
            // Exceptions here are printed and not rethrown.
            this.reader.prepareRead(this.readInfo, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onTask(final PdfReader.RenderKey key, Bitmap bitmap, PDFWrap.Result result) {
        this.reader.handleTaskResult(this.pageIndex, key, bitmap, result);
    }

    @Override
    public final void finishTask(final PdfReader.RenderKey key, Bitmap bitmap) {
        this.reader.logInfo("luxulu finishTask --> (filename) = " + key.getBookPath());
        this.reader.destroy();
    }
}

/*
 * Runs when PdfDocument finishes a render: it frees the request slot in the controller, may save
 * the book's thumbnail, and forwards the bitmap through the controller's handler.
 */
package com.dangdang.reader.dread.format.pdf;

import android.os.Message;

import com.dangdang.zframework.log.LogM;

/**
 * Delivers a finished render back to the UI thread. entire records whether it was an entire-page
 * render or a patch render.
 */
final class PdfRenderCallback implements PdfDocument.PageCallback {
    final PdfRenderController owner;
    final boolean entire;

    PdfRenderCallback(PdfRenderController owner, boolean entire) {
        this.owner = owner;
        this.entire = entire;
    }

    @Override
    public final void onGetPage(int page, Object result, int status) {
        PdfRenderController controller = this.owner;
        String message = " onGetPage " + " pageIndex = " + page + ", bitmap = " + result + ", flag = " + this.entire;
        LogM.i(controller.getClass().getSimpleName(), message);
        // Removed even when no bitmap came back, so the map does not keep a finished render.
        this.owner.pendingRequests.remove(new PdfRenderController.PageRequestKey(page, this.entire));
        if (result != null) {
            // The first page of a book that needs no password triggers saveThumbnail; pageSource
            // must be a PdfReader for this cast to succeed.
            if (page == 0 && !((PdfReader) this.owner.pageSource).needsPassword()) {
                this.owner.saveThumbnail();
            }

            Message msg;
            // RenderHandler passes what 1 to setPageBitmap and what 2 to setPagePatchBitmap.
            if (this.entire) {
                msg = this.owner.renderHandler.obtainMessage(1);
            } else {
                msg = this.owner.renderHandler.obtainMessage(2);
            }

            msg.arg1 = page;
            msg.obj = result;
            this.owner.renderHandler.sendMessage(msg);
        }

    }
}

/*
 * Receives page reads for either full pages or patch images, depending on the flag fixed at
 * construction. Each result first clears the owner's pending request for that page. A non-null
 * bitmap is then posted to the owner's handler with what 1 for a full page or 2 for a patch, and
 * BitmapHandler places it on the reader view.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.os.Message;

import com.dangdang.reader.dread.format.pdf.PdfDocument.PageCallback;

/** 图片读取监听 */
final class PageGetListener implements PageCallback {
    final boolean fullPage;

    /** @param fullPage true:原始图; false:补丁图 */
    PageGetListener(PartComicsController owner, boolean fullPage) {
        super();
        this.owner = owner;
        this.fullPage = fullPage;
    }

    /**
     * 读图回调
     * @param pageIndex 读的页号
     * @param bitmap 要读的页的Bitmap(有可能会为null的,如果读取失败)
     */
    @Override
    public final void onGetPage(int pageIndex, Object bitmap, int flag) {
        owner.logInfo(" onGetPage  pageIndex = " + pageIndex + ", bitmap = " + bitmap + ", flag = " + fullPage);
        // The request is cleared before the null check, so a failed read also drops its pending
        // entry.
        owner.removePageRequest(fullPage, pageIndex);

        // A failed read posts nothing, and the view keeps whatever it showed for that page.
        if (bitmap != null) {
            Message msg;
            if (fullPage) {
                msg = owner.handler.obtainMessage(1);
            } else {
                msg = owner.handler.obtainMessage(2);
            }
            msg.arg1 = pageIndex;
            msg.obj = bitmap;
            owner.handler.sendMessage(msg);
        }
    }

    final PartComicsController owner;
}

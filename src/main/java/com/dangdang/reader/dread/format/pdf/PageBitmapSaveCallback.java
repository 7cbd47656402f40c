/*
 * Page callback for synchronous renders: it saves a successfully drawn page bitmap as a PNG in the
 * page cache, under a path built from the book file, the book name and the page index. Afterwards
 * it recycles the bitmap.
 */
package com.dangdang.reader.dread.format.pdf;

import android.graphics.Bitmap;

import com.dangdang.reader.handle.PdfCacheHandle;

import java.io.FileOutputStream;

final class PageBitmapSaveCallback implements PdfDocument.PageCallback {
    final PdfCacheSaver cacheSaver;
    final PdfReadInfo readInfo;
    final String bookName;

    PageBitmapSaveCallback(final PdfCacheSaver pdfCacheSaver, final PdfReadInfo readInfo, final String bookName) {
        this.cacheSaver = pdfCacheSaver;
        this.readInfo = readInfo;
        this.bookName = bookName;
    }

    @Override
    public void onGetPage(final int currentPageIndex, final Object mt, final int result) {
        if (null != mt) {
            final Bitmap bitmap = (Bitmap) mt;
            try {
                // Results that fail isDrawPageSuccess skip the save but still reach the recycle
                // below; the quality value 90 has no effect on lossless PNG output.
                if (PdfDocument.PdfResultCheck.isDrawPageSuccess(result)) {
                    // 成功的，缓存到本地
                    final String pageCachePath = PdfCacheHandle.getPageCachePath(readInfo.getBookFile(), bookName, currentPageIndex);
                    FileOutputStream fos = new FileOutputStream(pageCachePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Recycled on every path once mt is non-null, so the caller must not reuse
                    // this bitmap after the callback.
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

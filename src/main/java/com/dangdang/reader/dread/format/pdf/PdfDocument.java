/*
 * Defines the PDF backend contract and the small value types shared with its callers.
 * PdfResultCheck interprets result codes and page sizes come back as PageSize. Render requests
 * describe their region with a PageRect: a patch at patchX/patchY, patchWidth by patchHeight in
 * size, within the page scaled to pageWidth by pageHeight. Results are reported through the
 * callback and listener interfaces, and getPage returns a RenderKey, the same type cancelGetPage
 * takes.
 */
package com.dangdang.reader.dread.format.pdf;

import android.graphics.Bitmap;

import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.PDFWrap;

public interface PdfDocument {

    final class PdfResultCheck {
        /**
         * Only 0 counts as success here; isDrawPageSuccess is looser and treats every code but one
         * as success, including codes this method rejects.
         */
        public static boolean isSuccess(final int result) {
            return result == 0;
        }

        /**
         * Two specific codes mean the document could not be opened.
         */
        public static boolean isOpenDocError(final int result) {
            return result == -1 ||
                    result == 2001;
        }

        public static boolean isDrawPageSuccess(final int result) {
            return result != 4001;
        }
    }

    public static final class PageSize {
        public float width;
        public float height;

        public PageSize(final float w, final float h) {
            this.width = w;
            this.height = h;
        }
    }

    interface PageCallback {
        /**
         * mt carries the result as an Object; PageBitmapSaveCallback casts it to Bitmap.
         */
        void onGetPage(int pageIndex, Object mt, int result);
    }

    /**
     * 页面任务回调
     */
    public interface PageTaskListener {
        public void onTask(PdfReader.RenderKey key, Bitmap bitmap, PDFWrap.Result result);

        public void finishTask(PdfReader.RenderKey key, Bitmap bitmap);

        public void prepareTask(PdfReader.RenderKey key, Bitmap bitmap);
    }

    /**
     * 页面尺寸回调
     */
    public interface PageSizeListener {
        public void onPageSize(PdfReader.PageKey key, PageSize result, PDFWrap.Result pdfResult);
    }

    /**
     * 解析pdf文档时回调
     */
    interface PdfOpenListener {
        public void onOpenFileFinish(int index, long file);

        public void onParser(int type, String path);
    }

    public static final class PageRect {
        public int pageWidth;
        public int pageHeight;
        public int patchX;
        public int patchY;
        public int patchWidth;
        public int patchHeight;

        @Override
        public boolean equals(final Object object) {
            // Equal only when all six fields match.
            if (null != object && object instanceof PageRect) {
                final PageRect pageRect = (PageRect) object;
                return this.pageWidth == pageRect.pageWidth &&
                        this.pageHeight == pageRect.pageHeight &&
                        this.patchX == pageRect.patchX &&
                        this.patchY == pageRect.patchY &&
                        this.patchWidth == pageRect.patchWidth &&
                        this.patchHeight == pageRect.patchHeight;
            }
            return false;
        }

        @Override
        public String toString() {
            // Formats the rect as [pageW,pageH,patchX,patchY,patchW,patchH].
            final StringBuffer result = new StringBuffer();
            result.append("[" + pageWidth + ",");
            result.append(pageHeight + ",");
            result.append(patchX + ",");
            result.append(patchY + ",");
            result.append(patchWidth + ",");
            result.append(patchHeight + "]");
            return result.toString();
        }

        /**
         * Returns a mirrored copy and leaves the argument unchanged.
         */
        public static PageRect calcCloneSymmetryPageRect(final PageRect pageRect) {
            final PageRect pageRectObj = cloneRect(pageRect);
            calcSymmtryPageRect(pageRectObj);
            return pageRectObj;
        }

        /**
         * Mirrors the patch horizontally in place: patchX becomes pageW - patchW - patchX, e.g.
         * 1000 - 400 - 100 = 500. A negative result means the patch runs past the right edge. A
         * patch wider than the page is clamped to x 0 at page width; otherwise it is placed flush
         * right, e.g. patchX 700 gives 600.
         */
        public static void calcSymmtryPageRect(final PageRect pageRect) {
            final int diff = pageRect.getPageW() - pageRect.getPatchW() - pageRect.getPatchX();
            if (diff >= 0) {
                pageRect.setPatchX(diff);
            } else if (pageRect.getPageW() < pageRect.getPatchW()) {
                pageRect.setPatchX(0);
                pageRect.setPatchW(pageRect.getPageW());
            } else {
                pageRect.setPatchX(pageRect.getPageW() - pageRect.getPatchW());
            }
        }

        public static PageRect cloneRect(final PageRect pageRect) {
            final PageRect pageRectObj = new PageRect();
            pageRectObj.setPageH(pageRect.getPageH());
            pageRectObj.setPageW(pageRect.getPageW());
            pageRectObj.setPatchH(pageRect.getPatchH());
            pageRectObj.setPatchW(pageRect.getPatchW());
            pageRectObj.setPatchX(pageRect.getPatchX());
            pageRectObj.setPatchY(pageRect.getPatchY());
            return pageRectObj;
        }

        /**
         * 判断pagerect的有效性
         */
        public boolean isValid() {
            // patchX and patchY are not checked, so a rect that passes this test may still have
            // negative offsets.
            return getPageW() > 0 && getPageH() > 0 && getPatchW() > 0 && getPatchH() > 0;
        }

        public boolean isPatchXYZero() {
            return getPatchX() == 0 && getPatchY() == 0;
        }

        /**
         * 转成ERect
         */
        public BaseJniWarp.ERect convertRect() {
            // Right and bottom are offset plus size, e.g. a 400x300 patch at (100, 50) gives (100,
            // 50, 500, 350).
            return new BaseJniWarp.ERect(getPatchX(), getPatchY(), getPatchX() + getPatchW(), getPatchY() + getPatchH());
        }

        public int getPageW() {
            return pageWidth;
        }

        public void setPageW(final int width) {
            this.pageWidth = width;
        }

        public int getPageH() {
            return pageHeight;
        }

        public void setPageH(final int height) {
            this.pageHeight = height;
        }

        public int getPatchX() {
            return patchX;
        }

        public void setPatchX(int x) {
            this.patchX = x;
        }

        public int getPatchY() {
            return patchY;
        }

        public void setPatchY(int y) {
            this.patchY = y;
        }

        public int getPatchW() {
            return patchWidth;
        }

        public void setPatchW(final int width) {
            this.patchWidth = width;
        }

        public int getPatchH() {
            return patchHeight;
        }

        public void setPatchH(final int height) {
            this.patchHeight = height;
        }
    }

    int getPageCount();

    void cancelGetPage(PdfReader.RenderKey key);

    PdfBook startRead(PdfReadInfo startReadInfo) throws Exception;

    String getText(int pageIndex);

    PdfReader.RenderKey getPage(int index, PageRect pageRect, boolean st, PageCallback call);

    PageSize getPageSize(PdfReader.PageKey pageKey, PageCallback callback);

    boolean authenticatePassword(String key);

    boolean needsPassword();

    BaseJniWarp.ERect getClipRect(int currentPageIndex);

    void destroy();
}

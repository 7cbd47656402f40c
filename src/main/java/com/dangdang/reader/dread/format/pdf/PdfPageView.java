/*
 * Contract for a page view that takes a scale for the source page size, whole-page and
 * high-resolution patch bitmaps per page index, a text search result to show and page jumps.
 */
package com.dangdang.reader.dread.format.pdf;

import android.graphics.Bitmap;

public interface PdfPageView {

    /**
     * 原始页面尺寸缩放比例
     */
    void setSourceScale(float sourceScale);

    /**
     * 屏幕截取页面高清图片显示
     */
    void setPagePatchBitmap(int currentPageIndex, Bitmap bitmap);

    /**
     * 屏幕不截取页面图片显示(页面整镇预览图)
     */
    void setPageBitmap(int currentPageIndex, Bitmap bitmap);

    /**
     * 预设页面图片
     */
    void preSetPageBitmap(int currentPageIndex);

    void setTextWord(Object sameTextSearchResult);

    void gotoPage(int index);
}

/*
 * Contract between a PDF view and its controller. It covers the page count and page-size queries
 * with a completion callback, and bitmap requests either for a page index with a size or for a
 * target page with a PageRect and a boolean flag. It also carries touch and pinch-zoom events with
 * an x offset, two-point text selection, initial sizing, the initial clip rectangle and bookmark
 * add or delete for a page.
 */
package com.dangdang.reader.dread.format.pdf;

import android.view.ScaleGestureDetector;

public interface PdfViewController {

    void getPageBitmap(int index, PdfDocument.PageSize size);

    int getPageCount() ;

	void onFingerUp(int startPoint, int startPoint2);

	void onFingerMove(int startPoint, int startPoint2);

	void onFingerDown(int x, int y);

	void onSelectTextWord(float startX, float startY, float endX, float endY);

	void init(int width, int height);

	 PdfDocument.PageSize getPageSize(int pageIndex, PdfDocument.PageCallback completeCallback);

    PdfDocument.PageRect getClipInitPageRect();

    boolean onScaleBegin(ScaleGestureDetector detector, int offsetX);

    boolean onScale(ScaleGestureDetector detector, int offsetX);

    void onScaleEnd(ScaleGestureDetector detector, int offsetX);

    void getPageBitmap(boolean nAtonce, int mTargetPage, PdfDocument.PageRect mPageRect);

    void addOrDeleteMark(boolean add, int sCurrentPageIndex);
}

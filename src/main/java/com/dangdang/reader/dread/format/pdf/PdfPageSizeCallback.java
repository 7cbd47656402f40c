package com.dangdang.reader.dread.format.pdf;

/**
 * Receives an asynchronously measured page size, caches it, and sizes the view if it still shows
 * that page.
 */
final class PdfPageSizeCallback implements PdfDocument.PageCallback {
    final PdfPageAdapter adapter;
    final PdfPageView2 pageView;
    final PdfReaderView pdfView;

    PdfPageSizeCallback(PdfPageAdapter adapter, PdfPageView2 pageView, PdfReaderView pdfView) {
        this.adapter = adapter;
        this.pageView = pageView;
        this.pdfView = pdfView;
    }

    @Override
    public final void onGetPage(int page, Object result, int status) {
        if (result != null) {
            PdfDocument.PageSize pageSize = (PdfDocument.PageSize) result;
            this.adapter.pageSizes.put(page, pageSize);
            // A recycled view may already show another page, so the view is sized and the bitmap
            // requested only when the view's index still matches.
            if (this.pageView.getPageIndex() == page) {
                PdfPageAdapter.initPageSize(this.pageView, this.pdfView, pageSize);
                this.pdfView.getPageBitmap(page, pageSize);
            }
        }

    }
}

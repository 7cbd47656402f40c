package com.dangdang.reader.dread.format.pdf;

/**
 * Receives an asynchronously measured page size, caches it, and sizes the view.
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
            PdfPageAdapter.initPageSize(this.pageView, this.pdfView, pageSize);
            // A recycled view may already show another page, so the bitmap is requested only when
            // the view's index still matches.
            if (this.pageView.getPageIndex() == page) {
                this.pdfView.getPageBitmap(page, pageSize);
            }
        }

    }
}

package com.dangdang.reader.dread.format.comics;

import com.dangdang.reader.dread.format.pdf.PdfDocument.PageCallback;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSize;

/**
 * Receives an async page size, caches it in the adapter and lays out the view if it still shows
 * that page.
 */
final class ComicsPageCallback implements PageCallback {
    final ComicsReaderView view;
    final ComicsPageView holder;
    final ComicsPageAdapter adapter;
    ComicsPageCallback(ComicsPageAdapter adapter, ComicsPageView holder, ComicsReaderView view) {
        this.adapter = adapter;
        this.holder = holder;
        this.view = view;
    }
    @Override
    public final void onGetPage(int pageIndex, final Object result, int statusCode) {
        // A null result means the size could not be read, so the view is left as is.
        if (result != null) {
            PageSize pageSize = (PageSize) result;
            adapter.pageSizes.put(pageIndex, pageSize);
            // The view may have been recycled for another position meanwhile; it is laid out
            // and the bitmap requested only if it still shows this page.
            if (holder.getPageIndex() == pageIndex) {
                ComicsPageAdapter.layoutPageView(holder, view, pageSize);
                view.getPageBitmap(pageIndex, pageSize);
            }
        }
    }
}

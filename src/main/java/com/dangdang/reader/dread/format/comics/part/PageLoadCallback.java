package com.dangdang.reader.dread.format.comics.part;

import com.dangdang.reader.dread.format.comics.ComicsPageView;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageCallback;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSize;

/**
 * load pageSize callBack
 */
final class PageLoadCallback implements PageCallback {
    final PartComicsAdapter adapter;
    final ComicsPageView pageView;
    final PartComicsReaderView readerView;

    PageLoadCallback(PartComicsAdapter adapter, ComicsPageView pageView,
            PartComicsReaderView readerView) {
        this.adapter = adapter;
        this.pageView = pageView;
        this.readerView = readerView;
    }

    @Override
    public final void onGetPage(int index, Object object, int msg) {
        if (object != null) {
            PageSize pageSize = (PageSize) object;
            // The size is cached even if this view has since been recycled, so later getView calls
            // skip the lookup.
            adapter.pageCache.put(index, pageSize);
            // The view is sized and the bitmap requested only if the view still shows this index;
            // a recycled view would otherwise get the wrong page's size and bitmap.
            if (pageView.getPageIndex() == index) {
                PartComicsAdapter.fitPageSize(pageView, readerView, pageSize);
                readerView.getPageBitmap(index, pageSize);
            }
        }
    }
}

/*
 * Supplies one PdfPageView2 per page to a PdfReaderView and reuses recycled views. Each bind marks
 * the view, shows its loading state and tags it with its position. It then either sizes the view
 * from pageSizes and asks the reader view for the bitmap, or requests the size asynchronously;
 * PdfPageSizeCallback fills pageSizes and finishes the same steps.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class PdfPageAdapter extends BaseAdapter {
    private final Context context;
    private int count;
    /**
     * Page sizes by position, filled by PdfPageSizeCallback; clear empties it so the next bind
     * asks for the size again.
     */
    final SparseArray<PdfDocument.PageSize> pageSizes = new SparseArray();

    public PdfPageAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PdfPageView2 pageView;
        if (convertView == null) {
            pageView = new PdfPageView2(this.context, new Point(parent.getWidth(), parent.getHeight()));
        } else {
            pageView = (PdfPageView2) convertView;
        }

        PdfMarkPages markPages = PdfMarkPages.getHandle();
        pageView.setMarked(markPages.isMark(position));
        pageView.prepareSetPageBitmap(position);
        // The tag lets PdfRenderController.addOrDeleteMark find the on-screen view for a page
        // through findViewWithTag.
        pageView.setTag(position);
        PdfDocument.PageSize pageSize = this.pageSizes.get(position);
        // The parent must be a PdfReaderView, or this cast throws.
        PdfReaderView readerView = (PdfReaderView) parent;
        if (pageSize != null) {
            initPageSize(pageView, readerView, pageSize);
            readerView.getPageBitmap(position, pageSize);
        } else {
            readerView.getPageSize(position, new PdfPageSizeCallback(this, pageView, readerView));
        }

        return pageView;
    }

    /**
     * Scales the page, or the clip patch when clipping is on, to the view. Width fits width, but
     * in a landscape view mode 1 fits height to height and other modes fit width to height.
     * Example: a 1920x1080 view in mode 1 with a 540x720 page gives factor 1080/720 = 1.5 and an
     * 810x1080 view size.
     */
    static void initPageSize(PdfPageView2 pageView2, PdfReaderView pdfReaderView, final PdfDocument.PageSize pageSize) {

        PdfDocument.PageSize newPageSize = pageSize;
        PdfReadInfo readInfo = PdfApp.getPdfApp().getReadInfo();
        boolean clip = readInfo.isClip();
        PdfDocument.PageRect pageRect = readInfo.getPageRect();
        if (clip) {
            newPageSize = new PdfDocument.PageSize(pageRect.patchWidth, pageRect.patchHeight);
        }

        int width = pdfReaderView.getWidth();
        int height = pdfReaderView.getHeight();
        float factor =  1.0F;
        try {
            factor = (float) width / newPageSize.width;
            if (pdfReaderView.getWidth() > pdfReaderView.getHeight()) {
                if (pdfReaderView.getCurrentDisplayMode() == 1) {
                    factor = (float) height / newPageSize.height;
                } else {
                    factor = (float) height / newPageSize.width;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pageView2.initSize(new Point((int) (newPageSize.width * factor), (int) (newPageSize.height * factor)), width, height);
    }

    public final void clear() {
        this.pageSizes.clear();
    }
}

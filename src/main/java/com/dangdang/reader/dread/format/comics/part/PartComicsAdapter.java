/*
 * Supplies one ComicsPageView per page to a PartComicsReaderView, with the page count taken from
 * the controller, so setController must come before the list asks for the count. Page sizes are
 * cached by position. A cached size lets the view be sized and its bitmap requested at once.
 * Otherwise the reader view is asked for the size, and PageLoadCallback later fills the cache and
 * sizes the view.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.dread.format.comics.ComicsPageView;
import com.dangdang.reader.dread.format.pdf.PdfMarkPages;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSize;

/**
 * the adapter for show comicsView
 */
public final class PartComicsAdapter extends BaseAdapter {
    private final Context context;
    private PartComicsController controller;
    /**
     * Package-private so PageLoadCallback can store sizes. It is keyed by page position and never
     * cleared here.
     */
    final SparseArray<PageSize> pageCache = new SparseArray<PageSize>();

    public PartComicsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        // Throws if no controller has been set.
        return controller.getPageCount();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ComicsPageView comicsPageView;
        if (convertView == null) {
            // New views start with the parent's current size.
            comicsPageView = new ComicsPageView(context, new Point(parent.getWidth(),
                    parent.getHeight()));
        } else {
            comicsPageView = (ComicsPageView) convertView;
        }

        // Recycled views get their mark state, page binding and tag set again for the new
        // position, so async callbacks can tell which page the view now shows.
        comicsPageView.setMarked(PdfMarkPages.getHandle().isMark(position));
        comicsPageView.prepareSetPageBitmap(position);
        comicsPageView.setTag(Integer.valueOf(position));
        PageSize pageSize = pageCache.get(position);
        // The parent is cast, so this adapter only works inside a PartComicsReaderView.
        PartComicsReaderView readerView = (PartComicsReaderView) parent;
        if (pageSize != null) {
            fitPageSize(comicsPageView, readerView, pageSize);
            readerView.getPageBitmap(position, pageSize);
        } else {
            readerView.getPageSize(position, new PageLoadCallback(this, comicsPageView, readerView));
        }
        return comicsPageView;
    }

    /**
     * In portrait, scale is the parent width divided by the page width: a 1080 parent and a 540
     * page give 2.0, so the view is 1080 wide and twice the page height. When the parent is wider
     * than tall, scale is replaced by the parent height over the page height in display mode 1, or
     * over the page width in other modes.
     */
    static void fitPageSize(ComicsPageView comicsPageView, PartComicsReaderView readerView,
            PageSize pageSize) {
        ComicsApp.getComicsApp().getReadInfo().getPageRect();
        int parentWidth = readerView.getWidth();
        int parentHeight = readerView.getHeight();
        float scale = (float) parentWidth;
        try {
            scale = scale / pageSize.width;
            if (readerView.getWidth() > readerView.getHeight()) {
                if (readerView.getCurrentDisplayMode() == 1) {
                    scale = parentHeight / pageSize.height;
                } else {
                    scale = parentHeight / pageSize.width;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        comicsPageView.initSize(new Point((int) (pageSize.width * scale),
                (int) (pageSize.height * scale)), parentWidth, parentHeight);
    }

    public final PartComicsController getController() {
        return controller;
    }

    public final void setController(PartComicsController controller) {
        this.controller = controller;
    }

    public final int getStartPageIndex() {
        // Returns 0 when no controller is set, and likewise below.
        return controller != null ? controller.getStartPageIndex():0;
    }

    public final int getEndPageIndex() {
        return controller != null ? controller.getEndPageIndex():0;
    }
}

/*
 * Supplies a list view with one view per comic page followed by a single end view. Page views are
 * recycled when possible, marked, tagged with their position and sized from the pageSizes cache.
 * On a cache miss the size is requested asynchronously through the parent ComicsReaderView, and a
 * ComicsPageCallback later fills the cache, lays out the view and requests its bitmap. On a hit,
 * layout and the bitmap request happen at once. setController must run before the list queries the
 * adapter, because getCount reads the controller.
 */
package com.dangdang.reader.dread.format.comics;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.dread.core.end.ComicsEndView;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageCallback;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageSize;
import com.dangdang.reader.dread.format.pdf.PdfMarkPages;

/**
 * create the page views, add render tasks to the background controller
 */
public final class ComicsPageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Sizes keyed by list position, filled by ComicsPageCallback when an asynchronous size request
     * returns. A hit lets getView lay out the page without waiting.
     */
    final SparseArray<PageSize> pageSizes = new SparseArray<PageSize>();
    private ComicsPageController controller;

    /**
     * Constructor.
     * 
     * @param context
     *            the context
     */
    public ComicsPageAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        // Adds one item for the end view only when the book has pages. For example, 10 pages give
        // 11 items with position 10 as the end view, while 0 pages give 0 items.
        int count = controller.getPageCount();
        return count > 0 ? (count+1) : count;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the final position gets type 1, the end view. Together with the two view types
        // declared above, this makes the list recycle page views and end views separately.
        return position == this.getCount()-1 ? 1 : 0;
    }
    
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 0) {
            final ComicsPageView pageView;
            // A recycled view is reused only if it is a page view, because the list may hand back
            // an end view here.
            if (convertView != null && convertView instanceof ComicsPageView) {
                pageView = (ComicsPageView)convertView;
            } else {
                pageView = new ComicsPageView(context, new Point(parent.getWidth(), parent.getHeight()));
            }
            pageView.setMarked(PdfMarkPages.getHandle().isMark(position));
            pageView.prepareSetPageBitmap(position);
            pageView.setTag(position);

            // The parent must be a ComicsReaderView, since it serves both the size and the bitmap
            // requests.
            final ComicsReaderView pdfReaderView = (ComicsReaderView)parent;
            final PageSize pageSize = pageSizes.get(position);
            if (pageSize == null) {
                final PageCallback callback = new ComicsPageCallback(this, pageView, pdfReaderView);
                pdfReaderView.getPageSize(position, callback);
            } else {
                layoutPageView(pageView, pdfReaderView, pageSize);
                pdfReaderView.getPageBitmap(position, pageSize);
            }
            view = pageView;
        } else {
            final ComicsEndView endView;
            if (convertView != null && convertView instanceof ComicsEndView) {
                endView = (ComicsEndView)convertView;
            } else {
                endView = new ComicsEndView(context);
            }
            // The end view always fills the parent, and its book type comes from the global read
            // info.
            endView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            endView.setBookType(ComicsApp.getComicsApp().getReadInfo().getBookType());
            view = endView;
        }
        return view;
    }

    @Override
    public final Object getItem(final int position) {
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    // 相关尺寸
    static void layoutPageView(ComicsPageView pageView, ComicsReaderView pdfReaderView, PageSize pageSize) {
        ComicsApp.getComicsApp().getReadInfo().getPageRect();  //绘制区域
        int screenWidth = pdfReaderView.getWidth();
        int screenHeight = pdfReaderView.getHeight();

        // Zoom fits the page width to the view width. In landscape, mode 1 fits the page height to
        // the view height instead. For a 1080x1920 view and a 540x800 page, zoom is 2 and the
        // scaled size is 1080x1600. For a 1920x1080 view in mode 1, zoom is 1080/800 = 1.35,
        // giving 729x1080.
        float maxZoom = 1;
        try {
            maxZoom = (float) screenWidth / pageSize.width; // 屏幕宽度缩放倍数
            if (pdfReaderView.getWidth() > pdfReaderView.getHeight()) {
                if (pdfReaderView.getCurrentDisplayMode() == 1) {
                    maxZoom = (float) screenHeight / pageSize.height; // 旋转俯视时，屏幕高度缩放倍数
                } else {
                    maxZoom = (float) screenHeight / pageSize.width;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // zoom 1, 由宽度缩放比计算缩放后的图片高度
        int scaleWidth = (int) (pageSize.width * maxZoom);
        int scaleHeight = (int) (pageSize.height * maxZoom);
        // Scaled dimensions are truncated to ints and passed with the view size so the page view
        // can size itself.
        pageView.initSize(new Point(scaleWidth, scaleHeight), screenWidth, screenHeight);
    }

    public final ComicsPageController getController() {
        return controller;
    }

    /**
     * Must be called before the adapter is attached, because getCount dereferences the controller.
     */
    public final void setController(ComicsPageController controller) {
        this.controller = controller;
    }
}

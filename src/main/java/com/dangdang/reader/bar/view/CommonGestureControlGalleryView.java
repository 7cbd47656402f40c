/*
 * Wraps the reader's gallery view. Page-change callbacks are rebuilt to report the page left and
 * the page shown, which requires remembering the last page per listener. initialIndex, set with
 * the gallery data, decides both the first page-left value and whether closing returns to the
 * data's image rect.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dangdang.reader.bar.adapter.ImagePagerAdapter;
import com.dangdang.reader.dread.core.epub.GestrueControlGalleryView;
import com.dangdang.reader.dread.data.GalleryData;

/**
 * Image gallery of the bar screens: the reader's gallery over an ImagePagerAdapter. It sends no
 * gallery broadcast, reports a page change with the page left and the page shown, and the image
 * rect of its data stands for the initial page only: another page closes into the window centre.
 */
public class CommonGestureControlGalleryView extends GestrueControlGalleryView
{
    private int initialIndex;

    public CommonGestureControlGalleryView(Context context)
    {
        super(context);
        setGalleryId(-1);
    }

    public CommonGestureControlGalleryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGalleryId(-1);
    }

    public void setGalleryData(GalleryData galleryData, int initialIndex)
    {
        setGalleryData(galleryData);
        // initialIndex is set after setGalleryData, so it can be read by exitsToImageRect and by
        // the next page-change callback. A new call does not reset the shown page held by an
        // existing page-change listener.
        this.initialIndex = initialIndex;
    }

    public void setAdapter(ImagePagerAdapter adapter)
    {
        setGalleryAdapter(adapter);
    }

    public void setGalleryPageChangeListener(final CommonGestureControlGalleryView.OnPageChangeListener listener)
    {
        // A null listener clears the gallery's listener instead of wrapping null.
        setGalleryPageChangeListener(listener == null ? null : new GalleryPageChangeListener()
        {
            // Starts at -1 so the first change reports initialIndex as the page left. For example,
            // with initialIndex 2, moving to 3 and then to 4 reports (2, 3) and then (3, 4). A new
            // listener starts over at -1.
            private int shown = -1;

            @Override
            public void onPageChange(GalleryData galleryData, int galleryId, int pageIndex)
            {
                listener.onPageChange(galleryData, shown < 0 ? initialIndex : shown, pageIndex);
                shown = pageIndex;
            }
        });
    }

    public void setOnScaleModeChangeListener(final OnScaleModeChangeListener listener)
    {
        // Adapts the gallery's own listener type to this view's interface; null clears it.
        setOnScaleModeChangeListener(listener == null ? null : new ScaleModeChangeListener()
        {
            @Override
            public void onScaleModeChange(int scaleMode)
            {
                listener.onScaleModeChange(scaleMode);
            }
        });
    }

    @Override
    protected boolean exitsToImageRect()
    {
        // True only while the current page is the one the data's image rect belongs to.
        return getCurrentPageIndex() == initialIndex;
    }

    public interface OnPageChangeListener
    {
        void onPageChange(GalleryData galleryData, int position, int nextPosition);
    }

    public interface OnScaleModeChangeListener
    {
        void onScaleModeChange(int scaleMode);
    }
}

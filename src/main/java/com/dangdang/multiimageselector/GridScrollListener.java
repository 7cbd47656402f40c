/*
 * Reacts to grid scrolling: it pauses image loading during flings and resumes it otherwise, and
 * while flinging shows a date label that follows the photos near the top of the visible area.
 */
package com.dangdang.multiimageselector;

import android.view.View;
import android.widget.AbsListView;

import com.dangdang.multiimageselector.bean.ImageItem;
import com.dangdang.multiimageselector.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

final class GridScrollListener implements AbsListView.OnScrollListener {

    final MultiImageSelectorFragment fragment;

    GridScrollListener(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Loading continues while the finger drags; only a fling pauses it, so images flung past
        // quickly are not loaded.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoader.getInstance().resume();
        } else {
            ImageLoader.getInstance().pause();
        }

        // A touch scroll leaves the label as it was; it appears on fling and hides at rest.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.timeLineText.setVisibility(View.GONE);
        } else if (i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            fragment.timeLineText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // The label text is updated only while it is visible.
        if (fragment.timeLineText.getVisibility() == View.VISIBLE) {
            int pos = 0;
            // Reads the item after the first visible one, held at the last item; e.g. with 50
            // items and first index 49, pos stays 49.
            if (i + 1 == absListView.getAdapter().getCount()) {
                pos = absListView.getAdapter().getCount() - 1;
            } else {
                pos = i + 1;
            }
            ImageItem item = (ImageItem) absListView.getAdapter().getItem(pos);
            if (item != null) {
                fragment.timeLineText.setText(DateUtils.formatPhotoDate(item.time));
            }
        }
    }
}

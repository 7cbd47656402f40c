/*
 * Watches a ViewPager drag to decide whether the owning fragment should be told a page change
 * finished. onPageSelected records the page and notifies the fragment at once. onPageScrolled sets
 * a flag while dragging once the offset passes OFFSET. When scrolling returns to idle and the flag
 * or the fragment's needsRefresh is set, the fragment gets both finish callbacks for the recorded
 * page.
 */
package com.dangdang.reader.base;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BaseReaderGroupFragment fragment;
    private final float OFFSET = 0.1f;
    private int currentPage = 0;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean isChanged = false;

    PageChangeListener(BaseReaderGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        currentPage = position;
        fragment.notifySubViewPagerChange(position);
        if (fragment.pageListener != null) {
            fragment.pageListener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only drag movement counts, so settling after release never sets the flag. Example:
        // dragging from page 2 toward page 3 reports position 2 with offsets rising from 0, and
        // the flag is set at 0.1. Dragging back toward page 1 reports position 1 with offsets
        // falling from 1, and the flag is set once the offset is 0.9 or lower.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            if (position >= currentPage) {
                if (positionOffset >= OFFSET) {
                    isChanged = true;
                }
            } else {
                if (1 - positionOffset >= OFFSET) {
                    isChanged = true;
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (isChanged || fragment.needsRefresh) {
                // The flag is cleared only here, so a drag that passed the threshold but snapped
                // back to the same page still fires both callbacks. needsRefresh is not reset by
                // this listener.
                isChanged = false;
                fragment.onPageChangeFinished();
                fragment.notifyFragmentChange(currentPage);
            }
        }
    }
}

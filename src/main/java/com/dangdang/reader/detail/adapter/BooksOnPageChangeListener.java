/*
 * Forwards the pager's selected page to a FlowIndicator so its highlighted dot follows swipes;
 * scroll offsets and scroll-state changes are ignored.
 */
package com.dangdang.reader.detail.adapter;

import android.support.v4.view.ViewPager;

import com.dangdang.reader.detail.widget.FlowIndicator;

/**
 * Keeps the page dots under the "everyone looks at" book pager on the page shown.
 */
public final class BooksOnPageChangeListener implements ViewPager.OnPageChangeListener {
    private final FlowIndicator flowIndicator;

    public BooksOnPageChangeListener(FlowIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // position is ViewPager's zero-based page index, passed to setSeletion unchanged.
        flowIndicator.setSeletion(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}

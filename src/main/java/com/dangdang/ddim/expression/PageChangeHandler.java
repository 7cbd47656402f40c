/*
 * Keeps the panel's indicator in step with the ViewPager by passing on each newly selected page
 * index. Scroll progress and scroll state are ignored.
 */
package com.dangdang.ddim.expression;

import android.support.v4.view.ViewPager;

final class PageChangeHandler implements ViewPager.OnPageChangeListener {

    final ExpressionPanel panel;

    PageChangeHandler(ExpressionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The position is the zero-based page index, matching the order of the panel's page list.
        panel.indicator.setSeletion(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}

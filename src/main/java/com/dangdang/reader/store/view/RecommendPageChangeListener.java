/*
 * Keeps the recommend view's currentTab in step with swipes in its ViewPager, then redraws the tab
 * headers through updateTabs.
 */
package com.dangdang.reader.store.view;

import android.support.v4.view.ViewPager;

final class RecommendPageChangeListener implements ViewPager.OnPageChangeListener {
    final StoreBookDetailRecommendView recommendView;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    RecommendPageChangeListener(StoreBookDetailRecommendView view) {
        this.recommendView = view;
    }

    @Override
    public final void onPageSelected(int position) {
        // Any page other than 0 maps to tab 1, so only two tabs are modelled.
        if (position == 0) {
            recommendView.currentTab = 0;
        } else {
            recommendView.currentTab = 1;
        }
        this.recommendView.updateTabs();
    }
}

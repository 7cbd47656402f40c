/*
 * Keeps HomeActivity's currentTab in step with the pager: the selected index is stored first, so
 * updateTabState already sees the new value when it runs.
 */
package com.dangdang.reader.home;

import com.dangdang.reader.base.BaseReaderGroupFragment;

final class HomePageSelectedListener implements BaseReaderGroupFragment.PageSelectedListener {

    final HomeActivity activity;

    HomePageSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int selectIndex) {
        activity.currentTab = selectIndex;
        activity.updateTabState();
    }
}

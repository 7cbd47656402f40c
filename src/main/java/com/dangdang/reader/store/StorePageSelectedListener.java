package com.dangdang.reader.store;

import com.dangdang.reader.base.BaseReaderGroupFragment;

final class StorePageSelectedListener implements BaseReaderGroupFragment.PageSelectedListener {

    StorePageSelectedListener(StoreActivity storeactivity)
    {
        activity = storeactivity;
    }

    @Override
    public final void onPageSelected(int i)
    {
        // The index is stored before restoreCurrentIndex, which receives the same value.
        activity.currentIndex = i;
        activity.selectNavItem(i);
        StoreActivity.restoreCurrentIndex(activity, activity.currentIndex);
    }

    final StoreActivity activity;
}

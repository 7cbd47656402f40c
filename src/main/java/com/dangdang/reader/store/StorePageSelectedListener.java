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
        // The index is kept in the activity and saved for the next start.
        activity.currentIndex = i;
        activity.selectNavItem(i);
        activity.saveCurrentIndex(activity.currentIndex);
    }

    final StoreActivity activity;
}

/*
 * Keeps MyPresentBookActivity's tab in step with the pager. Each page selection stores the page
 * index as currentTab and then asks the activity to reload its list.
 */
package com.dangdang.reader.present.activity;

import com.dangdang.reader.base.BaseReaderGroupFragment.PageSelectedListener;

final class MyPresentPageListener implements PageSelectedListener {

    final MyPresentBookActivity activity;

    MyPresentPageListener(MyPresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int page) {
        activity.currentTab = page;
        activity.refreshList();
    }
}

/*
 * Keeps the news activity's tab field in step with the fragment pager. On each page change it also
 * rebuilds the share view for the newly selected page.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.reader.base.BaseReaderGroupFragment;

final class PlanNewsPageSelectedListener implements BaseReaderGroupFragment.PageSelectedListener {

    final PlanNewsActivity activity;

    PlanNewsPageSelectedListener(PlanNewsActivity plannewsactivity) {
        activity = plannewsactivity;
    }

    public final void onPageSelected(int i) {
        activity.tab = i;
        activity.initShareView();
    }
}

/*
 * Keeps the download manager's title bar in step with its fragment pager: each page selection
 * stores the page index and moves the title bar to that index plus one.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.base.BaseReaderGroupFragment;

final class ComicsDownloadPageListener implements BaseReaderGroupFragment.PageSelectedListener
{
    final ComicsDownloadManagerActivity activity;

    ComicsDownloadPageListener(ComicsDownloadManagerActivity comicsdownloadmanageractivity)
    {
    	this.activity = comicsdownloadmanageractivity;
    }

    @Override
    public final void onPageSelected(int i)
    {
        activity.selectedTab = i;
        // Skipped when the title bar already shows the matching position, so page 0 only selects
        // title 1 if it is not already selected.
        if(activity.titleBar.getCurrentIndex() != activity.selectedTab + 1)
            activity.titleBar.setSelection(activity.selectedTab + 1);
        // Page 1 resets the download fragment's view each time it is selected.
        if(activity.selectedTab == 1)
            activity.myDownloadFragment.resetView();
    }
}

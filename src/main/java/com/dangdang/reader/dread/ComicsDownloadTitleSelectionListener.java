/*
 * Passes a title-bar selection to the download manager's group fragment, shifting the index down
 * by one; this is the inverse of the plus-one mapping in ComicsDownloadPageListener.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.view.ScrollTitleView;

final class ComicsDownloadTitleSelectionListener implements ScrollTitleView.OnSelectionListener
{
    final ComicsDownloadManagerActivity activity;

    ComicsDownloadTitleSelectionListener(ComicsDownloadManagerActivity comicsdownloadmanageractivity)
    {
    	this.activity = comicsdownloadmanageractivity;
    }

    @Override
    public final void onSelection(int i)
    {
        activity.groupFragment.setSelection(i - 1);
    }
}

/*
 * Passes a title-bar selection to the group fragment with the index shifted down by one; choosing
 * title 1 selects fragment page 0.
 */
package com.dangdang.reader.readerplan;

import com.dangdang.reader.view.ScrollTitleView;

final class PlanNewsSelectionListener implements
        ScrollTitleView.OnSelectionListener {

    final PlanNewsActivity activity;

    PlanNewsSelectionListener(PlanNewsActivity plannewsactivity) {
        activity = plannewsactivity;
    }

    public final void onSelection(int i) {
        activity.groupFragment.setSelection(i - 1);
    }
}

/*
 * Copies a list fragment's loaded item count into MyPresentBookActivity and redraws its header.
 */
package com.dangdang.reader.present.activity;

import com.dangdang.reader.present.fragment.PresentListFragment.GetCompleteListener;

final class PresentListCompleteListener implements GetCompleteListener {
    final MyPresentBookActivity activity;

    PresentListCompleteListener(MyPresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetCompete(int tabToken, int count) {
        // Reports for a tab other than the visible one are dropped, so they cannot overwrite the
        // shown count.
        if (activity.currentTab == tabToken) {
            activity.num = count;
            activity.refreshHeader();
        }
    }

}

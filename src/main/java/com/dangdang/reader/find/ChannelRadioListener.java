/*
 * Syncs the selected index, the navigation state and the group fragment's page when a tab in the
 * radio group is checked, then scrolls the tab strip.
 */
package com.dangdang.reader.find;

import android.widget.RadioGroup;

final class ChannelRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    final FindChannelListActivity activity;

    ChannelRadioListener(FindChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        activity.selectedIndex = i;
        activity.updateNavState(i);
        activity.groupFragment.setSelection(i);
        // The target is the checked tab's left edge minus the third tab's, so the checked tab
        // lands where the third one started. With lefts 0, 200, 400, 600, i = 3 gives 200, and i =
        // 0 or 1 gives -400.
        int srollX = 0;
        if (i > 1)
            srollX = activity.navGroup.getChildAt(i).getLeft();
        srollX -= activity.navGroup.getChildAt(2).getLeft();
        activity.navScroll.smoothScrollTo(srollX, 0);
    }
}

/*
 * Switches the store's tab when a nav radio button is checked. It records the index, updates the
 * nav highlight and the fragment group, and scrolls the nav strip. The checked id is used as the
 * child index, so button ids must match their positions.
 */
package com.dangdang.reader.store;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class StoreCheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    StoreCheckedChangeListener(StoreActivity storeactivity)
    {
        activity = storeactivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        activity.currentIndex = i;
        activity.selectNavItem(i);
        activity.fragmentGroup.setSelection(i);
        int j;
        // Tabs 0 and 1 scroll to 0 minus the third button's left. Higher tabs scroll so the
        // checked button sits where the third one does: with lefts 0, 100, 200, 300, checking tab
        // 3 scrolls to 300 - 200 = 100.
        if(i > 1)
            j = ((RadioButton)activity.navGroup.getChildAt(i)).getLeft();
        else
            j = 0;
        int k = ((RadioButton)activity.navGroup.getChildAt(2)).getLeft();
        activity.navScroll.smoothScrollTo(j - k, 0);
    }

    final StoreActivity activity;
}

/*
 * Switches the store tab to the index given by the tapped view's id, so each tab view's id must
 * equal its position.
 */
package com.dangdang.reader.store;

import android.view.View;

final class StoreTabClickListener implements android.view.View.OnClickListener {

    StoreTabClickListener(StoreActivity storeactivity)
    {
        activity = storeactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.currentIndex = view.getId();
        activity.fragmentGroup.setSelection(activity.currentIndex);
    }

    final StoreActivity activity;
}

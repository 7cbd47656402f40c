/*
 * Treats the clicked tab view's id as a page index, records it and moves the group fragment to
 * that page.
 */
package com.dangdang.reader.find;

import android.view.View;

final class ChannelTabClickListener implements View.OnClickListener {
    final FindChannelListActivity activity;

    ChannelTabClickListener(FindChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.selectedIndex = view.getId();
        activity.groupFragment.setSelection(activity.selectedIndex);
    }
}

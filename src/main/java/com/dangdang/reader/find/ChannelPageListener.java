/*
 * Keeps the channel activity's selected index and navigation state in step whenever the paged
 * group fragment reports a newly selected page.
 */
package com.dangdang.reader.find;

import com.dangdang.reader.base.BaseReaderGroupFragment;

final class ChannelPageListener implements BaseReaderGroupFragment.PageSelectedListener {
    final FindChannelListActivity activity;

    ChannelPageListener(FindChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.selectedIndex = position;
        activity.updateNavState(position);
    }
}

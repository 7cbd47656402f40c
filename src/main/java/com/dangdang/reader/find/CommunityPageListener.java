/*
 * Page-selection callback that first stores the new position in the activity's selectedTab and
 * then calls updateTabState, so the tab state is refreshed from the updated field.
 */
package com.dangdang.reader.find;

import com.dangdang.reader.base.BaseReaderGroupFragment;

final class CommunityPageListener implements BaseReaderGroupFragment.PageSelectedListener
{
    final CommunityActivity activity;
    
    CommunityPageListener(CommunityActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onPageSelected(int position)
    {
        activity.selectedTab = position;
        activity.updateTabState();
    }
}

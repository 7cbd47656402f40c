/*
 * Applies a sort change from the media result view to the fragment's search condition. It stores
 * the rank type and the direction flag, posts the condition on the default EventBus tagged 0, and
 * sets conditionChanged.
 */
package com.dangdang.reader.search.fragment;

import com.dangdang.reader.search.domain.SearchConditionChangedEvent;
import com.dangdang.reader.search.view.SortView;

import org.greenrobot.eventbus.EventBus;

final class MediaResultSortListener implements SortView.OnSortChangedListener {
    final MediaSearchResultSubChildFragment mediaFragment;

    MediaResultSortListener(MediaSearchResultSubChildFragment mediaSearchResultSubChildFragment) {
        this.mediaFragment = mediaSearchResultSubChildFragment;
    }

    @Override
    public final void onSortChanged(int rankType, boolean ascOrDesc) {
        this.mediaFragment.searchCondition.setRankType(rankType);
        // The boolean is stored as an inverted int flag: true becomes 0 and false becomes 1.
        this.mediaFragment.searchCondition.setAscOrDesc(ascOrDesc ? 0 : 1);
        SearchConditionChangedEvent event = new SearchConditionChangedEvent(0, this.mediaFragment.searchCondition);
        EventBus.getDefault().post(event);
        this.mediaFragment.conditionChanged = true;
    }
}

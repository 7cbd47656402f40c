/*
 * Applies a sort change from the paper result view to the fragment's search condition. It stores
 * the rank type and direction, posts the condition on the default EventBus tagged 1, and then sets
 * conditionChanged.
 */
package com.dangdang.reader.search.fragment;

import com.dangdang.reader.search.domain.SearchConditionChangedEvent;
import com.dangdang.reader.search.view.SortView;

import org.greenrobot.eventbus.EventBus;

final class PaperResultSortListener implements SortView.OnSortChangedListener {
    final PaperSearchResultSubChildFragment paperFragment;

    PaperResultSortListener(PaperSearchResultSubChildFragment paperSearchResultSubChildFragment) {
        this.paperFragment = paperSearchResultSubChildFragment;
    }

    @Override
    public final void onSortChanged(int rankType, boolean ascOrDesc) {
        this.paperFragment.searchCondition.setRankType(rankType);
        // The direction is stored inverted: ascOrDesc true becomes 0, and false becomes 1.
        this.paperFragment.searchCondition.setAscOrDesc(ascOrDesc ? 0 : 1);
        SearchConditionChangedEvent event = new SearchConditionChangedEvent(1, this.paperFragment.searchCondition);
        EventBus.getDefault().post(event);
        this.paperFragment.conditionChanged = true;
    }
}

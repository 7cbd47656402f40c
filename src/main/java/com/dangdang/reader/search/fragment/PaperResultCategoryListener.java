/*
 * Turns a category pick in the paper result view into a search update. It writes the category code
 * into the fragment's search condition, posts that condition on the default EventBus, and then
 * sets the fragment's conditionChanged flag.
 */
package com.dangdang.reader.search.fragment;

import com.dangdang.reader.search.domain.Category;
import com.dangdang.reader.search.domain.SearchConditionChangedEvent;
import com.dangdang.reader.search.view.CategoryView;

import org.greenrobot.eventbus.EventBus;

final class PaperResultCategoryListener implements CategoryView.OnCategorySelectedListener {
    final PaperSearchResultSubChildFragment paperFragment;

    PaperResultCategoryListener(PaperSearchResultSubChildFragment paperSearchResultSubChildFragment) {
        this.paperFragment = paperSearchResultSubChildFragment;
    }

    @Override
    public final void onCategorySelected(Category category) {
        this.paperFragment.searchCondition.setCatPath(category.getCode());
        // The event is tagged 1, where the media listeners use 0. That tag is the only difference
        // from the media version.
        SearchConditionChangedEvent event = new SearchConditionChangedEvent(1, this.paperFragment.searchCondition);
        EventBus.getDefault().post(event);
        this.paperFragment.conditionChanged = true;
    }
}

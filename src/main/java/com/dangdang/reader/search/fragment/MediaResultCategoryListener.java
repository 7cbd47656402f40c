/*
 * Turns a category pick in the media result view into a search update. It writes the chosen
 * category's code into the fragment's search condition, posts that condition on the default
 * EventBus, and then sets the fragment's conditionChanged flag.
 */
package com.dangdang.reader.search.fragment;

import com.dangdang.reader.search.domain.Category;
import com.dangdang.reader.search.domain.SearchConditionChangedEvent;
import com.dangdang.reader.search.view.CategoryView;

import org.greenrobot.eventbus.EventBus;

final class MediaResultCategoryListener implements CategoryView.OnCategorySelectedListener {
    final MediaSearchResultSubChildFragment mediaFragment;

    MediaResultCategoryListener(MediaSearchResultSubChildFragment mediaSearchResultSubChildFragment) {
        this.mediaFragment = mediaSearchResultSubChildFragment;
    }

    @Override
    public final void onCategorySelected(Category category) {
        this.mediaFragment.searchCondition.setCatPath(category.getCode());
        // The event is tagged 0, where the paper listeners use 1. That tag is the only difference
        // between the media and paper pairs.
        SearchConditionChangedEvent event = new SearchConditionChangedEvent(0, this.mediaFragment.searchCondition);
        EventBus.getDefault().post(event);
        this.mediaFragment.conditionChanged = true;
    }
}

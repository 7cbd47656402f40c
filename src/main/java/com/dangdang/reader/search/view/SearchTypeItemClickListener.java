/*
 * Handles a tap on one entry of SearchTypePopup by posting the entry's type on the default
 * EventBus, then dismissing the popup.
 */
package com.dangdang.reader.search.view;

import android.view.View;

import com.dangdang.reader.search.domain.SearchTypeChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * One kind in the search type list: tells the search screen and closes the list.
 */
final class SearchTypeItemClickListener implements View.OnClickListener {
    final SearchTypePopup popup;
    final int searchType;

    SearchTypeItemClickListener(SearchTypePopup popup, int searchType) {
        this.popup = popup;
        this.searchType = searchType;
    }

    @Override
    public final void onClick(View v) {
        // Posted before dismiss, so subscribers get the new type as the popup closes.
        EventBus.getDefault().post(new SearchTypeChangedEvent(searchType));
        popup.dismiss();
    }
}

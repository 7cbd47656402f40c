/*
 * Each tap on the type selector builds a new SearchTypePopup and shows it below that view, shifted
 * 12 px left and 5 px up.
 */
package com.dangdang.reader.search;

import android.view.View;

import com.dangdang.reader.search.view.SearchTypePopup;

final class SearchTypeClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchTypeClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SearchTypePopup typePopup = new SearchTypePopup(activity);
        typePopup.showAsDropDown(view, -12, -5);
    }
}

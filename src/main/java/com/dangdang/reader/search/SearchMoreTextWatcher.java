/*
 * Reacts to each edit in SearchMoreActivity's search field. Empty text hides the clear button and
 * empty view, clears the results and ends any list loading. Non-empty text shows the clear button,
 * records the search and reloads results.
 */
package com.dangdang.reader.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchMoreTextWatcher implements TextWatcher {
    final SearchMoreActivity activity;

    SearchMoreTextWatcher(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {

        // Only zero length counts as empty, so a run of spaces still records a search and loads
        // results.
        if (cs == null || cs.length() == 0) {
            activity.clearButton.setVisibility(View.INVISIBLE);
            activity.emptyView.setVisibility(View.GONE);
            activity.searchResults.clear();
            activity.resultAdapter.notifyDataSetChanged();
            activity.moreListView.onLoadComplete();
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.recordSearchBegin();
            activity.recordSearchState();
            activity.loadResults();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

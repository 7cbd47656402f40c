/*
 * Handles the search screen's clear and confirm buttons. Clear empties the field and searchText.
 * Confirm saves the keyword to history and runs a search, unless searchText is null or blank.
 */
package com.dangdang.reader.search;

import android.view.View;

import com.dangdang.reader.R;

final class SearchClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                activity.searchEdit.setText("");
                // The watcher also nulls searchText on empty text, so after this line it is null
                // either way.
                activity.searchText = null;
                break;
            case R.id.search_confirm:
                // Blank input, such as only spaces, does nothing.
                if (activity.searchText == null || activity.searchText.trim().length() == 0) {
                } else {
                    activity.saveKeyWord();
                    activity.sendSearchRequest();
                    activity.switchContent(R.id.search_fragment_container, activity.suggestFragment, activity.resultFragment);
                }
                break;
        }
    }
}

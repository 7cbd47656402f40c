/*
 * Drives which SearchActivity fragment shows as the text changes. Blank text returns to the
 * history. Otherwise the trimmed text becomes searchText and either runs a search, when setKeyword
 * or the intent keyword raised keywordSet, or asks for suggestions and shows them.
 */
package com.dangdang.reader.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dangdang.reader.R;

final class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Whitespace-only text counts as empty, so "  " clears searchText just as "" does.
        if (cs == null || cs.toString().trim().length() == 0) {
            activity.clearButton.setVisibility(View.INVISIBLE);
            activity.searchText = null;
            activity.hideErrorView(activity.rootLayout);
            // either the result or the suggestions (typed after a result) may be showing
            activity.switchContent(R.id.search_fragment_container, activity.resultFragment, activity.historyFragment);
            activity.switchContent(R.id.search_fragment_container, activity.suggestFragment, activity.historyFragment);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.searchText = cs.toString().trim();
            if (activity.keywordSet) {
                // Reset before searching, so only this one change runs a search and later typing
                // goes back to suggestions.
                activity.keywordSet = false;
                activity.sendSearchRequest();
            } else {
                activity.requestSuggest();
                activity.switchContent(R.id.search_fragment_container, activity.historyFragment, activity.suggestFragment);
                activity.switchContent(R.id.search_fragment_container, activity.resultFragment, activity.suggestFragment);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}

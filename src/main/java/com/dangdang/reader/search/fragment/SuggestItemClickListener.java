/*
 * Turns a tap on a suggestion row into a new keyword on the hosting SearchActivity.
 */
package com.dangdang.reader.search.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.search.SearchActivity;
import com.dangdang.reader.search.domain.Suggestion;

/**
 * A tapped suggestion becomes the keyword, which starts its search.
 */
final class SuggestItemClickListener implements AdapterView.OnItemClickListener {
    final SearchSuggestFragment fragment;

    SuggestItemClickListener(SearchSuggestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row's item from the fragment's adapter by position; the fragment must be
        // hosted by SearchActivity, or the cast below throws.
        Suggestion suggestion = (Suggestion) fragment.adapter.getItem(position);
        if (suggestion != null) {
            ((SearchActivity) fragment.getActivity()).setKeyword(suggestion.getSug());
        }
    }
}

/*
 * Handles taps on history entries, hot-word entries and the clear-history control of the history
 * fragment. A tapped word is added to stored history, copied into the hosting SearchActivity's
 * keyword, and the fragment is told via onKeywordSearched. Clearing wipes stored history and the
 * fragment's in-memory list, refreshes the adapter, hides the clear row and recomputes the list
 * height.
 */
package com.dangdang.reader.search.fragment;

import android.view.View;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.data.SearchHistory;
import com.dangdang.reader.search.SearchActivity;

final class SearchHistoryClickListener implements View.OnClickListener {
    final SearchHistoryFragment historyFragment;

    SearchHistoryClickListener(SearchHistoryFragment searchHistoryFragment) {
        this.historyFragment = searchHistoryFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_history_left_tv:
            case R.id.search_history_right_tv:
            case R.id.search_hot_words_left_tv:
            case R.id.search_hot_words_right_tv:
                TextView tv = (TextView) v;
                // Only the two hot-word views log the search_hotword statistics event. History
                // entries skip it but share the rest of the path.
                if (v.getId() == R.id.search_hot_words_left_tv || v.getId() == R.id.search_hot_words_right_tv) {
                    StatisticsAgent.onEvent(this.historyFragment.getActivity(), "search_hotword");
                }
                CharSequence keyword = tv.getText();
                SearchHistory.addHistoryList(keyword.toString());
                ((SearchActivity) this.historyFragment.getActivity()).setKeyword(keyword);
                this.historyFragment.onKeywordSearched();
                return;
            case R.id.search_history_clear:
                SearchHistory.clearHistory(this.historyFragment.getActivity());
                // Both the stored history and the fragment's own list are cleared, so the screen
                // matches storage without a reload.
                this.historyFragment.historyItems.clear();
                this.historyFragment.historyAdapter.notifyDataSetChanged();
                // Hides the clear row once the list is empty.
                this.historyFragment.clearLayout.setVisibility(View.GONE);
                // This runs after the adapter is notified, so the height is computed from the
                // emptied list.
                this.historyFragment.setListViewHeightBasedOnChildren(this.historyFragment.listView);
                return;
            // Taps on any other view id are ignored.
            default:
        }
    }
}

/*
 * Shows the stored search history and the server's hot words as two lists stacked inside one
 * scroll view. The history is loaded from SearchHistory when the view is built and saved when the
 * fragment is destroyed. In between, the list is redrawn whenever the fragment is shown again or a
 * keyword is searched. Hot words arrive later through handleHotWordsResult or
 * handleGetHotWordsFail, which show or hide their block. Each list is sized to the full height of
 * its rows after every data change.
 */
package com.dangdang.reader.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.data.SearchHistory;
import com.dangdang.reader.search.adapter.SearchHistoryAdapter;
import com.dangdang.reader.search.adapter.SearchHotWordsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史: the words searched before (newest first, two a row) and the hot words the server
 * recommends. Tapping a word searches it.
 */
public class SearchHistoryFragment extends BaseReaderFragment {
    ScrollView scrollView;
    ListView listView;
    View clearLayout;
    private View hotWordsLayout;
    private ListView hotWordsListView;
    List<String> historyItems;
    SearchHistoryAdapter historyAdapter;
    private SearchHotWordsAdapter hotWordsAdapter;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_history, null);
        // One listener instance is shared by the clear button and the rows of both lists.
        View.OnClickListener clickListener = new SearchHistoryClickListener(this);
        scrollView = (ScrollView) rootView.findViewById(R.id.search_history_scroll);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new SearchHistoryScrollListener(this));
        listView = (ListView) rootView.findViewById(R.id.search_history_list);
        clearLayout = rootView.findViewById(R.id.search_history_clear_rl);
        rootView.findViewById(R.id.search_history_clear).setOnClickListener(clickListener);
        hotWordsLayout = rootView.findViewById(R.id.search_hot_words_rl);
        hotWordsListView = (ListView) rootView.findViewById(R.id.search_hot_words_list);

        // Loading here pairs with saveAndClose in onDestroyImpl, bracketing the fragment's life.
        SearchHistory.loadData(getActivity());
        historyItems = SearchHistory.getHistoryList();
        historyAdapter = new SearchHistoryAdapter(getActivity(), clickListener);
        historyAdapter.setData(historyItems);
        listView.setAdapter(historyAdapter);
        hotWordsAdapter = new SearchHotWordsAdapter(getActivity(), clickListener);
        hotWordsListView.setAdapter(hotWordsAdapter);
        // Only the history list is sized now; the hot words list is sized when its words arrive.
        showHistory();
        return rootView;
    }

    @Override
    public void onDestroyImpl() {
        SearchHistory.saveAndClose(getActivity());
    }

    /** The history rows are shown only when there is history; the clear row goes with them. */
    private void showHistory() {
        clearLayout.setVisibility(historyItems == null || historyItems.isEmpty() ? View.GONE : View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
        // Must follow notifyDataSetChanged, since the height is measured from the rows the adapter
        // now returns.
        setListViewHeightBasedOnChildren(listView);
    }

    /** Shown again (the field emptied), the list draws the words searched meanwhile. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            showHistory();
        }
    }

    /** A searched word has entered the history, so the list is drawn again. */
    final void onKeywordSearched() {
        showHistory();
    }

    /** The hot words arrive as a JSON array of words. */
    public void handleHotWordsResult(String characters) {
        ArrayList<String> words = new ArrayList<String>();
        // Malformed JSON lands in the catch, and a null or empty array leaves words empty. Both
        // cases end in handleGetHotWordsFail, so the block is hidden rather than shown empty.
        try {
            List<String> list = JSON.parseArray(characters, String.class);
            if (list != null) {
                words.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (words.isEmpty()) {
            handleGetHotWordsFail();
            return;
        }
        hotWordsLayout.setVisibility(View.VISIBLE);
        hotWordsAdapter.setData(words);
        hotWordsAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(hotWordsListView);
    }

    public void handleGetHotWordsFail() {
        hotWordsLayout.setVisibility(View.GONE);
    }

    /** A list inside the scroll view is given the full height of its rows, so it does not scroll itself. */
    final void setListViewHeightBasedOnChildren(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            // Zero for both specs means UNSPECIFIED, so each freshly built row reports the height
            // it wants.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Dividers lie only between rows: three rows of 40 px with a 1 px divider give 120 + 2 =
        // 122. With no rows, max keeps the divider term at zero instead of negative.
        params.height = totalHeight + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        list.setLayoutParams(params);
    }
}

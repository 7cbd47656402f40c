/*
 * Shows suggestions for the typed text and fills the list from a server request. Callers pass text
 * to getSearchSuggest, which either clears the list or sends a SearchSugRequest. The answer comes
 * back through the shared handler into onSuccess or onFail, and onSuccess hands the suggestion
 * list to the adapter. Taps go to SuggestItemClickListener, which reads the adapter field
 * directly, so the view must be created before any tap.
 */
package com.dangdang.reader.search.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SearchSugRequest;
import com.dangdang.reader.search.adapter.SearchSuggestAdapter;
import com.dangdang.reader.search.domain.Suggestion;

import java.util.List;

/**
 * 输入联想词: the suggestions for the text being typed. Tapping one searches it.
 */
public class SearchSuggestFragment extends BaseReaderFragment {
    /**
     * Null until onCreateViewImpl runs, so getSearchSuggest and onSuccess check it before use.
     */
    SearchSuggestAdapter adapter;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_suggest, null);
        ListView listView = (ListView) rootView.findViewById(R.id.search_suggest_list);
        adapter = new SearchSuggestAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SuggestItemClickListener(this));
        return rootView;
    }

    @Override
    public void onDestroyImpl() {
    }

    /**
     * Asks for suggestions of the given kind (the search types of SearchActivity) for the text;
     * an empty text clears the list.
     */
    public void getSearchSuggest(String text, boolean showLoading, int type) {
        // Blank text such as "   " sends no request and empties the list instead.
        if (text == null || text.trim().length() == 0) {
            if (adapter != null) {
                adapter.setDataList(null);
            }
            return;
        }
        if (showLoading) {
            showGifLoadingByUi();
        }
        sendRequest(new SearchSugRequest(handler, text, type));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Message msg) {
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        // Only a result tagged with the searchSug action fills the list; any other action just
        // ends the loading animation.
        if (adapter != null && "searchSug".equals(result.getAction())) {
            adapter.setDataList((List<Suggestion>) result.getResult());
        }
    }

    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi();
    }
}

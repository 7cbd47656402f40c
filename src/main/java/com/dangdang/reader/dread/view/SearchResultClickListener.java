/*
 * Dispatches clicks in the search result window by view id. Search runs the keyword search.
 * Dismiss stops any running search and closes the window through readerOperation. Clear empties
 * the input and resets the search state and the result list. The two web buttons record a
 * statistics event and open the trimmed keyword in the browser.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;

/**
 * 搜索结果窗口中各按钮的点击处理
 */
final class SearchResultClickListener implements View.OnClickListener
{
    final TextSearchView owner;

    SearchResultClickListener(TextSearchView textSearchView)
    {
        owner = textSearchView;
    }

    @Override
    public final void onClick(View v)
    {
        // This guard covers every button, including clear and the web buttons, which do not
        // otherwise use readerOperation.
        if (owner.readerOperation == null)
            return;
        Context context = owner.context;
        switch (v.getId())
        {
            case R.id.reader_textsearchresult_search_iv:
                owner.hideKeyboard();
                owner.searchKeyword();
                break;
            case R.id.reader_textsearchresult_dismiss_iv:
                if (owner.isSearching)
                    owner.stopSearch();
                owner.hideKeyboard();
                owner.readerOperation.dismissSearchResultWindow();
                break;
            case R.id.reader_textsearchresult__clear_edit_iv:
                owner.searchEdit.setText("");
                owner.resetSearchStatus();
                owner.resetData();
                owner.updateResultView();
                break;
            case R.id.reader_text_search_result_wiki_bt:
                // The statistics event is recorded on every click, even when the keyword is empty
                // and nothing opens.
                DDStatisticsService.getDDStatisticsService(context).addData("searchByBing", "operateTime",
                        System.currentTimeMillis() + "");

                String wikiKeyWord = owner.searchEdit.getText().toString().trim();
                // Whitespace-only input trims to empty, so the window stays open and no URL is
                // built.
                if (!TextUtils.isEmpty(wikiKeyWord))
                {
                    owner.hide();
                    owner.searchInBrowser(TextSearchView.getBingSearchUrl(wikiKeyWord));
                }
                break;
            case R.id.reader_text_search_result_baidu_bt:
                DDStatisticsService.getDDStatisticsService(context).addData("searchByBaidu", "operateTime",
                        System.currentTimeMillis() + "");

                String keyWord = owner.searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyWord))
                {
                    owner.hide();
                    owner.searchInBrowser(TextSearchView.getBaiduSearchUrl(keyWord));
                }
                break;
        }
    }
}

/*
 * Reuses the ebook list's filtering, reset and request logic; only the three listeners and the
 * search type sent to the server differ.
 */
package com.dangdang.reader.search.fragment;

/**
 * 纸书搜索结果：与电子书相同的分类和排序，条件以类型 1 发出。
 */
public class PaperSearchResultSubChildFragment extends MediaSearchResultSubChildFragment {

    @Override
    void initListeners() {
        categoryView.setOnCategorySelectedListener(new PaperResultCategoryListener(this));
        sortView.setOnSortChangedListener(new PaperResultSortListener(this));
        listView.setOnScrollListener(new PaperResultScrollListener(this));
    }

    @Override
    String getSearchStype() {
        return "paper";
    }
}

/*
 * Adds category and sort filtering to the ebook and VIP result lists. createRequest reads the
 * condition field for every page, so a change to it reaches the next request. A new keyword
 * replaces the condition with the defaults and clears conditionChanged. Category choices that come
 * with a first page fill the category view.
 */
package com.dangdang.reader.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.request.SearchMediaRequest;
import com.dangdang.reader.search.domain.Category;
import com.dangdang.reader.search.domain.SearchCondition;
import com.dangdang.reader.search.view.CategoryView;
import com.dangdang.reader.search.view.SortView;
import com.dangdang.zframework.network.command.Request;

import java.util.ArrayList;

/**
 * 电子书（及 VIP）搜索结果：列表上方可选分类和排序。选了分类或排序后，条件随
 * SearchConditionChangedEvent 发出，SearchResultSubFragment 据此从第一页重取。
 * 新关键词的搜索回到“全部”分类和默认排序。
 */
public class MediaSearchResultSubChildFragment extends SearchResultSubChildFragment {

    /**
     * SearchResultSubFragment restarts this list only for an event carrying this exact object.
     * Because search replaces it, events that still hold the old object are ignored.
     */
    SearchCondition searchCondition = createDefaultCondition();
    /** 条件由用户改过：回复中的分类列表不再替换已显示的分类 */
    boolean conditionChanged;
    CategoryView categoryView;
    SortView sortView;

    static SearchCondition createDefaultCondition() {
        SearchCondition condition = new SearchCondition();
        condition.setCatPath(Category.CATEGORY_ALL.getCode());
        condition.setRankType(SearchMediaRequest.RANK_TYPE_NONE);
        condition.setAscOrDesc(SearchMediaRequest.ORDER_NONE);
        return condition;
    }

    @Override
    void initHeader(View root) {
        categoryView = (CategoryView) root.findViewById(R.id.search_category_view);
        sortView = (SortView) root.findViewById(R.id.search_sort_view);
        sortView.setVisibility(View.VISIBLE);
        initListeners();
    }

    void initListeners() {
        categoryView.setOnCategorySelectedListener(new MediaResultCategoryListener(this));
        sortView.setOnSortChangedListener(new MediaResultSortListener(this));
        listView.setOnScrollListener(new MediaResultScrollListener(this));
    }

    String getSearchStype() {
        // Type 6 asks the server for VIP results; every other type reaching this class asks for
        // media.
        return searchType == 6 ? "VIP" : "media";
    }

    @Override
    public void search(String keyword) {
        searchCondition = createDefaultCondition();
        conditionChanged = false;
        super.search(keyword);
    }

    @Override
    Request<?> createRequest(String keyword, int start, int end) {
        return new SearchMediaRequest(keyword, start, end, getSearchStype(), searchCondition.getCatPath(),
                searchCondition.getRankType(), searchCondition.getAscOrDesc(), false, handler);
    }

    @Override
    void onResultData(Bundle data) {
        ArrayList<Category> catList = data.getParcelableArrayList("catList");
        // Only a first-page reply (start 0) while conditionChanged is false fills the category
        // view. Later pages and filtered replies keep the categories already shown.
        if (catList != null && !conditionChanged && data.getInt("start") == 0) {
            categoryView.setData(catList);
        }
    }
}

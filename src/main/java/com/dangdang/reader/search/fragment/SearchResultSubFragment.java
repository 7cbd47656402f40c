/*
 * Hosts one result list per search type and shows one at a time. A list is created the first time
 * its type is shown, cached in children, and hidden rather than removed on a type change, so it
 * keeps its items. The keyword given here goes to the visible list and is searched again in each
 * list the type switches to. Events arrive through EventBus from onCreateViewImpl until
 * onDestroyImpl.
 */
package com.dangdang.reader.search.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.search.domain.SearchConditionChangedEvent;
import com.dangdang.reader.search.domain.SearchTypeChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索结果：按当前搜索类型（SearchTypeChangedEvent，默认 1 电子书）显示一个结果列表，
 * 每种类型一个子页面，换类型后以同一关键词重搜。分类或排序变了（SearchConditionChangedEvent）
 * 时，相应的电子书（0）或纸书（1）列表从第一页重取。
 */
public class SearchResultSubFragment extends BaseReaderFragment {

    /**
     * Keyed by search type, at most one list each; isDownload scans every list ever shown.
     */
    private final SparseArray<SearchResultSubChildFragment> children = new SparseArray<SearchResultSubChildFragment>();
    private int from;
    private int searchType = 1;
    private String keyword;
    private SearchResultSubChildFragment current;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        from = args == null ? 1 : args.getInt("from", 1);
        rootView = inflater.inflate(R.layout.fragment_search_result_sub, null);
        EventBus.getDefault().register(this);
        showType(searchType);
        return rootView;
    }

    static SearchResultSubChildFragment createChild(int type) {
        SearchResultSubChildFragment child;
        switch (type) {
            case 1:
            case 6:
                child = new MediaSearchResultSubChildFragment();
                break;
            case 5:
                child = new PaperSearchResultSubChildFragment();
                break;
            default:
                child = new SearchResultSubChildFragment();
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(SearchResultSubChildFragment.ARG_SEARCH_TYPE, type);
        child.setArguments(bundle);
        return child;
    }

    private void showType(int type) {
        SearchResultSubChildFragment child = children.get(type);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (child == null) {
            child = createChild(type);
            // createChild always sets arguments, so getArguments is non-null here.
            child.getArguments().putInt(SearchResultSubChildFragment.ARG_FROM, from);
            children.put(type, child);
            ft.add(R.id.search_result_sub_container, child);
        } else {
            ft.show(child);
        }
        // On the first call current is null, and showing the visible type again hides nothing.
        if (current != null && current != child) {
            ft.hide(current);
        }
        // Allowing state loss lets a type switch commit even after state was saved, at the cost of
        // that switch not being restored.
        ft.commitAllowingStateLoss();
        current = child;
    }

    /**
     * @param refresh false 时同一关键词不再重搜
     */
    public void search(String keyword, boolean refresh) {
        // Example: the same word with refresh false does nothing, while a new word or refresh true
        // searches the visible list. A null keyword always passes this check.
        if (!refresh && keyword != null && keyword.equals(this.keyword)) {
            return;
        }
        this.keyword = keyword;
        if (current != null) {
            current.search(keyword);
        }
    }

    /** 是否下载过书（搜索页据此答 RESULT_OK） */
    public boolean isDownload() {
        for (int i = 0; i < children.size(); i++) {
            if (children.valueAt(i).download) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onSearchTypeChanged(SearchTypeChangedEvent event) {
        if (event.getSearchType() == searchType) {
            return;
        }
        searchType = event.getSearchType();
        showType(searchType);
        // Switching reruns the keyword in the list switched to, even one that showed results for
        // it before.
        if (keyword != null) {
            current.search(keyword);
        }
    }

    @Subscribe
    public void onSearchConditionChanged(SearchConditionChangedEvent event) {
        // Type 0 targets the visible list and any other type the paper list, which may not exist
        // yet. instanceof then skips null and lists that have no condition.
        SearchResultSubChildFragment child = event.getType() == 0 ? current : children.get(5);
        if (child instanceof MediaSearchResultSubChildFragment
                && ((MediaSearchResultSubChildFragment) child).searchCondition == event.getCondition()) {
            child.restart();
        }
    }

    @Override
    public void onDestroyImpl() {
        EventBus.getDefault().unregister(this);
    }
}

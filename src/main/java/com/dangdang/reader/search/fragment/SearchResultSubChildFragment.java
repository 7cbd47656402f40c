/*
 * Shows one search type's results as a paged list and drives its requests. search stores the
 * keyword, and restart clears the list and asks for page 0. loadPage sends one request at a time,
 * guarded by loading, and onSuccess appends pages until the list holds totalCount items. If
 * restart runs while a request is out, restartPending defers it, so a reply for the old keyword
 * never lands in the new list. Subclasses change the request and header through createRequest,
 * initHeader and onResultData.
 */
package com.dangdang.reader.search.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SearchBarRequest;
import com.dangdang.reader.request.SearchChannelRequest;
import com.dangdang.reader.request.SearchDigestRequest;
import com.dangdang.reader.request.SearchMediaRequest;
import com.dangdang.reader.search.adapter.SearchBarAdapter;
import com.dangdang.reader.search.adapter.SearchBaseAdapter;
import com.dangdang.reader.search.adapter.SearchChannelAdapter;
import com.dangdang.reader.search.adapter.SearchDigestAdapter;
import com.dangdang.reader.search.adapter.SearchMediaAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.NetUtils;

import java.util.ArrayList;

import com.dangdang.zframework.network.command.Request;

/**
 * 一种搜索类型的结果列表（1 电子书，2 频道，3 文章，4 书吧，5 纸书，6 VIP）。
 * 每次搜索取第一页（PAGE_SIZE 条），点列表底部的“更多”取下一页。
 */
public class SearchResultSubChildFragment extends BaseReaderFragment {

    static final String ARG_SEARCH_TYPE = "searchType";
    static final String ARG_FROM = "from";
    /**
     * Page length: a request starting at s asks for s through s + 19 inclusive.
     */
    static final int PAGE_SIZE = 20;
    static final String ACTION_DOWNLOAD_FINISH = "com.dangdang.reader.broadcast.download.book.finish";

    ListView listView;
    int searchType;
    String readFrom;
    RelativeLayout rootLayout;
    String keyword;
    boolean download;
    /**
     * The adapter is given this list once and shares it, so the list changes by clearing or adding
     * here and then notifying.
     */
    ArrayList<Parcelable> items = new ArrayList<Parcelable>();
    SearchBaseAdapter adapter;
    int totalCount;
    /**
     * True from sending a request until its success or failure, so at most one page request is in
     * flight.
     */
    boolean loading;
    private boolean restartPending;
    private TextView emptyView;
    private TextView moreView;
    private SearchResultSubDownloadReceiver downloadReceiver;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        searchType = args == null ? 1 : args.getInt(ARG_SEARCH_TYPE, 1);
        readFrom = getActivity().getClass().getName();
        rootView = inflater.inflate(R.layout.fragment_search_result_sub_child, null);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);
        listView = (ListView) rootView.findViewById(R.id.search_result_list);
        emptyView = (TextView) rootView.findViewById(R.id.search_result_empty);
        moreView = (TextView) inflater.inflate(R.layout.search_result_more_footer, null);
        moreView.setOnClickListener(new MoreClickListener());
        // Added before setAdapter and not selectable; it stays hidden until a reply shows that
        // more results remain.
        listView.addFooterView(moreView, null, false);
        adapter = createAdapter();
        adapter.setData(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchResultSubItemClickListener(this));
        listView.setOnScrollListener(new SearchResultSubScrollListener(this));
        initHeader(rootView);
        downloadReceiver = new SearchResultSubDownloadReceiver(this);
        // Registered on the activity here and unregistered in onDestroyImpl; the two must stay
        // paired.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(ACTION_DOWNLOAD_FINISH));
        // A keyword given before the view existed was held back by restart's rootView check; it is
        // searched now.
        if (keyword != null) {
            search(keyword);
        }
        return rootView;
    }

    /** 分类、排序等列表上方的视图；这里没有 */
    void initHeader(View root) {
    }

    private SearchBaseAdapter createAdapter() {
        switch (searchType) {
            case 2:
                return new SearchChannelAdapter(getActivity(), null);
            case 3:
                return new SearchDigestAdapter(getActivity(), null);
            case 4:
                return new SearchBarAdapter(getActivity(), null);
            default:
                return new SearchMediaAdapter(getActivity(), null);
        }
    }

    /**
     * 按关键词从头搜索；视图还没建好时记下关键词，建好后再搜
     */
    public void search(String keyword) {
        this.keyword = keyword;
        restart();
    }

    /**
     * 按当前关键词和条件从第一页重新取
     */
    void restart() {
        // Before onCreateViewImpl runs there are no views to reset, so only the keyword is kept.
        if (rootView == null || keyword == null) {
            return;
        }
        items.clear();
        totalCount = 0;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        hideErrorView(rootLayout);
        // If a page is still loading, loadPage below returns at once. This flag makes the pending
        // reply trigger page 0 instead of being shown.
        restartPending = loading;
        loadPage(0);
    }

    void loadPage(int start) {
        if (keyword == null || loading) {
            return;
        }
        // With no network nothing is sent and loading stays false, so a later tap or restart can
        // try again.
        if (!NetUtils.checkNetwork(getActivity())) {
            showToast(R.string.no_net_tip);
            return;
        }
        loading = true;
        if (start == 0) {
            showGifLoadingByUi();
        }
        sendRequest(createRequest(keyword, start, start + PAGE_SIZE - 1));
    }

    /** 列表底部的“更多”：还有没取的结果时取下一页 */
    void loadMore() {
        // Example: with 20 of 45 items it asks for 20 to 39, with 40 it asks for 40 to 59, and
        // with 45 it sends nothing.
        if (items.size() < totalCount) {
            loadPage(items.size());
        }
    }

    /**
     * Type 5 reaches the media default here; the ebook and paper subclasses override this method.
     */
    Request<?> createRequest(String keyword, int start, int end) {
        switch (searchType) {
            case 2:
                return new SearchChannelRequest(keyword, start, end, handler);
            case 3:
                return new SearchDigestRequest(keyword, start, end, handler);
            case 4:
                return new SearchBarRequest(keyword, start, end, handler);
            case 6:
                return new SearchMediaRequest(keyword, start, end, "VIP", handler);
            default:
                return new SearchMediaRequest(keyword, start, end, "media", handler);
        }
    }

    /** 搜索结果的一页；分类等由子类处理 */
    void onResultData(Bundle data) {
    }

    @Override
    public void onSuccess(Message msg) {
        loading = false;
        hideGifLoadingByUi();
        // Checked before the reply is read, so a stale reply is dropped whole.
        if (restartIfPending()) {
            return;
        }
        if (!(msg.obj instanceof RequestResult)) {
            return;
        }
        Bundle data = (Bundle) ((RequestResult) msg.obj).getResult();
        if (data == null) {
            return;
        }
        ArrayList<Parcelable> list = data.getParcelableArrayList("dataList");
        // A first page replaces whatever the list holds; later pages are appended after it.
        if (data.getInt("start") == 0) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        totalCount = data.getInt("totalCount");
        onResultData(data);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        moreView.setVisibility(items.size() < totalCount ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFail(Message msg) {
        loading = false;
        hideGifLoadingByUi();
        if (restartIfPending()) {
            return;
        }
        // The error view replaces only an empty list; a failed later page leaves the loaded
        // results in place.
        if (msg.obj instanceof RequestResult && items.isEmpty()) {
            showErrorView(rootLayout, (RequestResult) msg.obj);
        }
    }

    /**
     * An answer that comes in after the search was restarted belongs to the old search: the new
     * one then asks for its first page, and true tells the caller to drop the answer.
     */
    private boolean restartIfPending() {
        if (!restartPending) {
            return false;
        }
        restartPending = false;
        loadPage(0);
        return true;
    }

    @Override
    public void onRetryClick() {
        hideErrorView(rootLayout);
        // Searches the same keyword from page 0; in the media subclass this also resets the
        // condition.
        search(keyword);
    }

    /**
     * 下载已购的书；下载完成由 SearchResultSubDownloadReceiver 收到
     */
    void downloadEBook(ShelfBook book) {
        download = true;
        ShelfManager.getInstance(getActivity()).downloadBook(book, "search");
    }

    @Override
    public void onDestroyImpl() {
        if (downloadReceiver != null) {
            // unregisterReceiver throws for a receiver that is not registered; the catch lets
            // destruction go on.
            try {
                getActivity().unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadReceiver = null;
        }
    }

    private final class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadMore();
        }
    }
}

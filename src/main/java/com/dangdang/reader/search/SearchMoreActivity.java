/*
 * Shows every result of one search type for a keyword, one page of 20 at a time, in a list that
 * loads more on demand. onCreateImpl wires up the views, the listeners and a download receiver,
 * and runs a first search when the intent carries a keyword. A search runs recordSearchBegin, then
 * recordSearchState, then loadResults. loadResults either searches bought books on the device or
 * sends a request whose answer arrives in onSuccess or onFail. Both paths end in onPage, which
 * merges the page into searchResults and decides whether more pages remain.
 */
package com.dangdang.reader.search;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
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
import com.dangdang.reader.search.support.SearchMediaUtil;
import com.dangdang.zframework.view.MoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种类型的全部搜索结果（1 书，2 频道，3 文章，4 书吧，100 已购的书），分页取；
 * 改关键词后从头重搜。
 */
public class SearchMoreActivity extends BaseReaderActivity {

    static final int pageSize = 20;
    private static final String ACTION_DOWNLOAD_FINISH = "com.dangdang.reader.broadcast.download.book.finish";

    EditText searchEdit;
    ImageView clearButton;
    TextView emptyView;
    MoreListView moreListView;
    SearchBaseAdapter resultAdapter;
    List<Parcelable> searchResults = new ArrayList<Parcelable>();
    int searchType;
    int offset;
    boolean finished;
    String readFrom;
    private RelativeLayout rootLayout;
    private String keyword;
    private DownloadCompleteReceiver downloadReceiver;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_more);
        // Without the extra, the type is 1. Any type other than 2, 3 or 4 also gets the book
        // adapter.
        searchType = getIntent().getIntExtra("searchType", 1);
        keyword = getIntent().getStringExtra("keyword");
        readFrom = getClass().getName();

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        View.OnClickListener clickListener = new SearchMoreClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        findViewById(R.id.search_confirm).setOnClickListener(clickListener);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(clickListener);
        emptyView = (TextView) findViewById(R.id.search_result_empty);
        searchEdit = (EditText) findViewById(R.id.search_et);

        moreListView = (MoreListView) findViewById(R.id.search_result_more_list);
        resultAdapter = createAdapter();
        // The adapter holds this same list instance, so other methods only change searchResults
        // and call notifyDataSetChanged. Replacing the list would cut that link.
        resultAdapter.setData(searchResults);
        moreListView.setAdapter(resultAdapter);
        moreListView.setOnLoadListener(new SearchMoreLoadListener(this));
        moreListView.setOnItemClickListener(new SearchMoreItemClickListener(this));
        moreListView.setCustomOnScrollListener(new SearchMoreScrollListener(this));

        downloadReceiver = new DownloadCompleteReceiver(this);
        // Registered here and unregistered in onDestroyImpl.
        registerReceiver(downloadReceiver, new IntentFilter(ACTION_DOWNLOAD_FINISH));

        if (keyword != null) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
            // recordSearchBegin must run before loadResults, because it resets offset to 0 so that
            // the first page is fetched.
            recordSearchBegin();
            recordSearchState();
            loadResults();
        }
        // The watcher is added after the initial setText, so filling in the passed keyword does
        // not trigger it.
        searchEdit.addTextChangedListener(new SearchMoreTextWatcher(this));
    }

    private SearchBaseAdapter createAdapter() {
        switch (searchType) {
            case 2:
                return new SearchChannelAdapter(this, logTag);
            case 3:
                return new SearchDigestAdapter(this, logTag);
            case 4:
                return new SearchBarAdapter(this, logTag);
            // Types 1 and 100 both list books, so they share this adapter.
            default:
                return new SearchMediaAdapter(this, logTag);
        }
    }

    /** 新的一次搜索从第一页开始 */
    void recordSearchBegin() {
        offset = 0;
        finished = false;
    }

    /** 记下这次搜索的关键词，清掉上次的结果 */
    void recordSearchState() {
        keyword = searchEdit.getText().toString().trim();
        searchResults.clear();
        resultAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 取 offset 起的一页
     */
    void loadResults() {
        // recordSearchState trims the keyword, so a blank entry ends up empty and sends nothing.
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        // Requests take an inclusive range: offset 20 gives end 39, which is 20 items.
        int end = offset + pageSize - 1;
        switch (searchType) {
            case 100:
                // Bought books are searched on the device and handed straight to onPage, with no
                // request and no loading view. The total of Integer.MAX_VALUE means only a short
                // page ends paging.
                onPage(offset, SearchMediaUtil.searchBoughtMediaList(this, keyword, offset, pageSize), Integer.MAX_VALUE);
                return;
            case 2:
                sendRequest(new SearchChannelRequest(keyword, offset, end, handler));
                break;
            case 3:
                sendRequest(new SearchDigestRequest(keyword, offset, end, handler));
                break;
            case 4:
                sendRequest(new SearchBarRequest(keyword, offset, end, handler));
                break;
            default:
                sendRequest(new SearchMediaRequest(keyword, offset, end, "media", handler));
                break;
        }
        // Only the first page covers the screen with the loading view, and onSuccess and onFail
        // both hide it.
        if (offset == 0) {
            showGifLoadingByUi(rootLayout, -1);
        }
    }

    private void onPage(int start, List<? extends Parcelable> page, int totalCount) {
        // A page starting at 0 replaces the list, so a repeated first page never duplicates items.
        if (start == 0) {
            searchResults.clear();
        }
        // Example: with a total of 45, pages come as 20, 20 and 5. After the second page the list
        // holds 40, which is under 45, and the page is full, so loading goes on. The 5-item page
        // then ends it.
        if (page != null) {
            searchResults.addAll(page);
        }
        // A short page is the last one.
        finished = page == null || page.size() < pageSize || searchResults.size() >= totalCount;
        resultAdapter.notifyDataSetChanged();
        moreListView.onLoadComplete();
        // The empty text shows only when nothing at all was found, not when a later page comes
        // back empty.
        emptyView.setVisibility(searchResults.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void downloadEBook(ShelfBook book) {
        ShelfManager.getInstance(this).downloadBook(book, "search");
    }

    @Override
    public void onSuccess(Message msg) {
        hideGifLoadingByUi(rootLayout);
        if (!(msg.obj instanceof RequestResult)) {
            return;
        }
        // Network results are read as a Bundle holding dataList, start and totalCount. The page's
        // start comes from the answer, not from offset.
        Bundle data = (Bundle) ((RequestResult) msg.obj).getResult();
        if (data == null) {
            return;
        }
        ArrayList<Parcelable> page = data.getParcelableArrayList("dataList");
        onPage(data.getInt("start"), page, data.getInt("totalCount"));
    }

    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi(rootLayout);
        // A failed later page moves offset back one page (for example from 40 to 20) and lets the
        // list show its own failure. A failed first page shows the full error view, whose retry
        // reloads from offset 0.
        if (offset > 0) {
            offset -= pageSize;
            moreListView.onLoadFailed();
        } else if (msg.obj instanceof RequestResult) {
            showErrorView(rootLayout, (RequestResult) msg.obj);
        }
    }

    @Override
    protected void onRetryClick() {
        hideErrorView(rootLayout);
        loadResults();
    }

    @Override
    protected void onDestroyImpl() {
        // unregisterReceiver throws if the receiver is not registered, and the catch lets
        // destruction carry on.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lets the user pick up to maxCount bought books to give away, shown in a three-column
 * pull-to-refresh grid with a keyword search box. Loading runs as a chain through MessageHandler.
 * A 101 result with books starts SaveBuyBooksThread, which stores them and sends message 0 to call
 * loadBoughtList again. An empty 101 result, or a 102 failure while the list is empty, starts
 * LoadBuyBooksThread, whose message 1 passes the locally stored books to showBooks. Selection
 * lives in the adapter, is toggled by BookItemClickListener and is sent on by
 * PresentClickListener; these listener classes read the package-private fields directly.
 */
package com.dangdang.reader.present.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.fragment.BoughtFragment;
import com.dangdang.reader.present.adapter.ShelfSelectAdapter;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyPullToRefreshGridView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 赠送电子书选择列表界面
 */
public class BookListFragment extends BoughtFragment implements PullToRefreshBase.OnRefreshListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The option comes from the launching intent and defaults to 0. PresentClickListener
        // forwards it and derives request code 0 or 1 from it, which onActivityResult then
        // handles.
        option = getActivity().getIntent().getIntExtra("intent_key_option", 0);
        activity = getActivity();
    }

    private MyPullToRefreshGridView pullToRefreshGridView;
    TextView titleView;

    EditText searchEditText;
    ImageView clearSearchView;
    ShelfSelectAdapter presentAdapter;

    /**
     * True while the search box holds text; a pull-down refresh is then ignored so the search
     * results are not replaced by the full list.
     */
    boolean isSearchMode;
    /**
     * Backs the grid adapter, so every change must be followed by notifyDataSetChanged. Refreshes,
     * searches and destroy all clear it in place rather than replacing it.
     */
    List<ShelfBook> bookList = new LinkedList<ShelfBook>();

    private AdapterView.OnItemClickListener itemClickListener = new BookItemClickListener(this);

    int option = 0;
    /** The hosting activity, kept from onCreate. */
    Activity activity;
    /**
     * Upper limit on selected books, checked in BookItemClickListener and shown in the title as
     * the third format argument.
     */
    int maxCount = 100;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // The handler must exist before loadBoughtList runs below and before any worker thread
        // posts to it.
        handler = new MessageHandler(this);

        contentView = inflater.inflate(R.layout.fragment_present_book, null);
        contentView.findViewById(R.id.activity_present_book_title_ll).setBackgroundColor(getResources().getColor(R.color.red_ff6655));

        // 返回
        View backView = contentView.findViewById(R.id.common_back);
        backView.setOnClickListener(new BackClickListener(this));

        // 标题提示信息
        titleView = (TextView) contentView.findViewById(R.id.common_title);
        // The title starts with zero selected: the count fills the first two format arguments and
        // maxCount the third.
        titleView.setText(String.format(activity.getResources().getString(R.string.present_book_select_tips),
                0, 0, maxCount));

        // 我赠送的
        TextView presentTitleView = (TextView) contentView.findViewById(R.id.common_menu_tv);
        presentTitleView.setText(R.string.present_my_present_book);
        View menuView = contentView.findViewById(R.id.common_menu);
        menuView.setOnClickListener(new MyPresentClickListener(this));

        // 下一步
        Button presentBookBtn = (Button) contentView.findViewById(R.id.activity_present_book_present_btn);
        presentBookBtn.setOnClickListener(new PresentClickListener(this));

        // title end
        searchEditText = (EditText) contentView.findViewById(R.id.search_et);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        clearSearchView = (ImageView) contentView.findViewById(R.id.search_clear);
        clearSearchView.setOnClickListener(new ClearSearchClickListener(this));

        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
        pullToRefreshGridView = (MyPullToRefreshGridView) contentView.findViewById(
                R.id.pull_to_refresh_gridview);
        pullToRefreshGridView.setOnRefreshListener(this);
        gridView = pullToRefreshGridView.getRefreshableView();
        gridView.setNumColumns(3);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        // Columns are 90 dp wide, and STRETCH_SPACING puts any leftover width into the gaps rather
        // than widening the cells.
        gridView.setColumnWidth(UiUtil.dip2px(getActivity(), 90));
        presentAdapter = new ShelfSelectAdapter(getActivity(), bookList, logTag);
        presentAdapter.setIsSelectMode(true);  // 设置多选模式
        gridView.setAdapter(presentAdapter);
        gridView.setOnItemClickListener(itemClickListener);

        // The first load passes true; later reloads from the handler and from pull-down refresh
        // pass false.
        loadBoughtList(true);

        return contentView;
    }

    /**
     * 从本地读取已购图书
     */
    private void updateEmptyView() {
        // The thread is stored in loadThread before it starts; its books come back as message 1
        // and end in showBooks.
        loadThread = new LoadBuyBooksThread(this);
        loadThread.start();
    }

    @Override
    protected final void showBooks(List<ShelfBook> books) {
        hideGifLoadingByUi(rootLayout);

        // A refresh replaces the list: the old books, every selection and the title count are
        // reset before the new batch is added. Otherwise the books are appended.
        if (isRefresh) {
            pullToRefreshGridView.onRefreshComplete();
            isRefresh = false;
            bookList.clear();
            presentAdapter.clearSelectPosition();
            titleView.setText(String.format(activity.getResources().getString(R.string.present_book_select_tips),
                    0, 0, maxCount));
        }
        bookList.addAll(books);
        presentAdapter.notifyDataSetChanged();

        // An empty list shows the empty view, with its button wired to retryListener; any books
        // hide it.
        if (bookList.size() == 0) {
            showEmptyView(rootLayout, R.drawable.icon_empty_buy, R.string.present_empty_present_book_tips, R.string.go_to_store,
                    retryListener, R.id.activity_present_book_line_tv);
        } else {
            hideEmptyView(rootLayout);
        }
    }

    @Override
    public void onPullDownRefresh() {
        // While searching, the pull is closed straight away without loading, so the search results
        // stay on screen.
        if(isSearchMode) {
            pullToRefreshGridView.onRefreshComplete();
        }else {
            isRefresh = true;
            loadBoughtList(false);
        }
    }

    @Override
    public void onPullUpRefresh() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 passes the confirm screen's result data back through this activity before
        // finishing, while code 1 only finishes. Any non-OK result leaves the user on the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }

            if (requestCode == 1) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Clears selections and loaded books. The null checks cover a fragment destroyed before
        // onCreateViewImpl built the adapter.
        if (presentAdapter != null) {
            presentAdapter.clearSelectPosition();
        }
        if (bookList != null) {
            bookList.clear();
        }
    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep a destroyed fragment in
     * memory. Messages that arrive after it has been collected are dropped.
     */
    private static final class MessageHandler extends Handler {

        private final WeakReference<BookListFragment> fragmentRef;

        MessageHandler(BookListFragment fragment) {
            fragmentRef = new WeakReference<BookListFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            BookListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            super.handleMessage(msg);

            try {
                RequestResult requestResult;
                switch (msg.what) {
                    // Message 0 comes from SaveBuyBooksThread after the fetched books are stored,
                    // and triggers another load.
                    case 0:
                        fragment.loadBoughtList(false);
                        break;

                    case 1:  // 本地加载
                        fragment.showBooks((List<ShelfBook>) msg.obj);
                        break;

                    // Message 101 carries a RequestResult with the fetched bought books. An empty
                    // list falls back to the local store; a non-empty list is saved first.
                    case 101: {
                        requestResult = (RequestResult) msg.obj;
                        List<ShelfBook> boughtList = (List<ShelfBook>) requestResult.getResult();
                        if (boughtList.isEmpty()) {
                            fragment.updateEmptyView();
                        } else {
                            fragment.loadThread = new SaveBuyBooksThread(fragment, boughtList);
                            fragment.loadThread.start();
                        }
                        break;
                    }

                    // Message 102 is a failure. If nothing is shown yet, the local store is read
                    // instead; otherwise the loading indicator and pull refresh are closed. The
                    // error message is shown in both cases.
                    case 102:
                        requestResult = (RequestResult) msg.obj;
                        if (fragment.bookList.isEmpty())
                            fragment.updateEmptyView();
                        else {
                            fragment.hideGifLoadingByUi(fragment.rootLayout);
                            fragment.pullToRefreshGridView.onRefreshComplete();
                            fragment.isRefresh = false;
                        }
                        UiUtil.showToast(fragment.getActivity(), requestResult.getExpCode().errorMessage);
                        break;
                }
            } catch (Exception e) {
                // Any exception, such as a bad cast of msg.obj, is only logged, and the screen
                // keeps its current state.
                LogM.e(fragment.logTag, e.toString());
            }
        }
    }
}

/*
 * Shows the user's borrowed books in a three-column pull-to-refresh grid. The first load starts
 * once the view exists and the fragment is visible. A borrow-list request reports back through
 * BorrowHandler: its success case hands the raw list to a BorrowLoadThread, and its case 0 puts a
 * finished list into books and refreshes the adapter. The isRefresh flag, set by markRefresh or
 * markLoadMore, decides whether a result replaces or extends books, and whether the request
 * carries the last book's authority id. mergeShelfBooks swaps in shelf copies of borrowed books,
 * and openBook downloads or opens a tapped book.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.CloudShelfAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetBorrowListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shelf.download.DownloadBaseFragment;
import com.dangdang.reader.view.PullToRefreshShelfGridView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 借阅列表
 */
public class BorrowFragment extends DownloadBaseFragment {
    private PullToRefreshShelfGridView refreshView;
    private GridView gridView;
    Handler handler;
    CloudShelfAdapter bookAdapter;

    /**
     * The list handed to CloudShelfAdapter, which reads it directly; isRefresh decides whether the
     * next result replaces or extends it.
     */
    List<ShelfBook> books = new LinkedList<ShelfBook>();

    RelativeLayout contentLayout;

    /** 列表初始化是否已完成 */
    private boolean initialized;
    /** 是否已执行过列表加载，使得不重复加载借阅列表 */
    private AtomicBoolean loadStarted = new AtomicBoolean(false);
    /**
     * Holds the latest thread started from the success case, so onDestroyImpl can interrupt it.
     */
    private Thread loadThread;

    /**
     * 书架上已有的非试读书籍替换借阅列表中的条目，借阅期限更长时同步到书架
     */
    static void mergeShelfBooks(BorrowFragment fragment, List<ShelfBook> list) {
        // Each entry whose media id is on the shelf with a full copy (not TRY or INNER_TRY) is
        // replaced by that shelf copy, which takes the entry's authority id. If the borrowed entry
        // ends later, counted as start plus total time, the shelf copy takes its times and is
        // queued for one batch updateBorrowTime. Example: borrowed start 1000 and total 500 end at
        // 1500, shelf start 1000 and total 200 end at 1200, so the shelf copy becomes 1000/500.
        // Equal end times leave it unchanged.
        List<ShelfBook> updatedBooks = new LinkedList<ShelfBook>();
        for (int i = 0; i < list.size(); i++) {
            ShelfBook book = list.get(i);
            if (ShelfManager.getInstance(fragment.getActivity()).hasBookOnShelf(book.getMediaId())) {
                ShelfBook shelfBook = ShelfManager.getInstance(fragment.getActivity())
                        .getShelfBookFromList(book.getMediaId());
                if (shelfBook.getTryOrFull() != ShelfBook.TryOrFull.TRY
                        && shelfBook.getTryOrFull() != ShelfBook.TryOrFull.INNER_TRY) {
                    if (book.getBorrowStartTime() + book.getBorrowTotalTime()
                            > shelfBook.getBorrowStartTime() + shelfBook.getBorrowTotalTime()) {
                        shelfBook.setBorrowStartTime(book.getBorrowStartTime());
                        shelfBook.setBorrowTotalTime(book.getBorrowTotalTime());
                        updatedBooks.add(shelfBook);
                    }
                    shelfBook.setAuthorityId(book.getAuthorityId());
                    // Replaces the entry in place, so the caller's list now holds shelf objects;
                    // entries whose shelf copy is a trial stay as the borrowed ones.
                    list.set(i, shelfBook);
                }
            }
        }
        // The shelf is written only when at least one end time grew.
        if (!updatedBooks.isEmpty()) {
            ShelfManager.getInstance(fragment.getActivity()).updateBorrowTime(updatedBooks);
        }
    }

    /**
     * Static entry point to the private loadBorrowList for code that holds only a fragment
     * reference.
     */
    static void requestBorrowList(BorrowFragment fragment, boolean showLoadingView) {
        fragment.loadBorrowList(showLoadingView);
    }

    /**
     * Sets isRefresh for a full reload and returns true; markLoadMore clears it and returns false,
     * so each return value equals the flag just set.
     */
    static boolean markRefresh(BorrowFragment fragment) {
        fragment.isRefresh = true;
        return true;
    }

    static boolean markLoadMore(BorrowFragment fragment) {
        fragment.isRefresh = false;
        return false;
    }

    /**
     * Opens MainActivity with EXTRA_MAIN_TAG set to the book store value.
     */
    static void startBookStore(BorrowFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
        fragment.startActivity(intent);
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created first because loadBorrowList passes this handler to GetBorrowListRequest.
        handler = new BorrowHandler(this);

        contentLayout = new RelativeLayout(getActivity());

        refreshView = new PullToRefreshShelfGridView(getActivity());
        refreshView.changeMode(3);
        refreshView.setOnRefreshListener(new BorrowRefreshListener(this));

        gridView = (GridView) refreshView.getRefreshableView();
        gridView.setNumColumns(3);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        super.initController(gridView);
        // The adapter reads books directly, so later changes to books show after
        // notifyDataSetChanged.
        bookAdapter = new CloudShelfAdapter(getActivity(), books, logTag);
        gridView.setAdapter(bookAdapter);
        gridView.setOnItemClickListener(new BorrowItemClickListener(this));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(refreshView, params);

        // Set only after contentLayout is built, so loadIfVisible cannot show the loading view on
        // a missing layout when visibility arrives before the view exists.
        initialized = true;
        return contentLayout;
    }

    private void loadIfVisible() {
        // Loads at most once per fragment instance: loadStarted is set before the request, so
        // later onResume or visibility calls skip this path.
        if (initialized && !loadStarted.get()) {
            if (getUserVisibleHint()) {
                loadStarted.set(true);
                loadBorrowList(true);
            }
        }
    }

    /**
     * Covers a fragment that resumes while already marked visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadIfVisible();
        }
    }

    /**
     * Visibility can arrive before the view exists; loadIfVisible then waits for initialized, and
     * the load happens on a later onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            loadIfVisible();
        }
    }

    /**
     * Interrupts the last processing thread, if one was started, when the fragment is destroyed.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (loadThread != null) {
            loadThread.interrupt();
        }
    }

    @Override
    public void onReady() {}

    private void loadBorrowList(boolean showLoadingView) {
        if (showLoadingView) {
            showGifLoadingByUi(contentLayout, -1);
        }
        // When appending to a non-empty list, the request gets the authority id of the last book
        // shown; on a refresh or an empty list it gets null. Example: with isRefresh false and
        // books ending in a book whose authority id is A, A is sent.
        String authorityId = null;
        if (!books.isEmpty() && !isRefresh) {
            ShelfBook book = books.get(books.size() - 1);
            authorityId = book.getAuthorityId();
        }
        super.sendRequest(new GetBorrowListRequest(handler, authorityId));
    }

    static void openBook(BorrowFragment fragment, int position) {
        try {
            // The position indexes books; any exception, including an out-of-range position, is
            // printed and swallowed.
            ShelfBook book = fragment.books.get(position);
            // An empty book directory means the book is first given the parent folder of the
            // non-novel download destination and that type, then passed to downloadBook, and the
            // grid is redrawn. A book that has a directory is opened in the reader instead.
            if (TextUtils.isEmpty(book.getBookDir())) {
                book.setBookDir(DownloadBookHandle.getHandle(fragment.getActivity())
                        .getBookDest(true, book.getMediaId(), ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL).getParent());
                book.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
                ShelfManager.getInstance(fragment.getActivity()).downloadBook(book, fragment.logTag);
                fragment.bookAdapter.notifyDataSetChanged();
            } else {
                ShelfManager.getInstance(fragment.getActivity())
                        .startReadActivity(book, fragment.logTag, fragment.getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two BorrowClickListener instances that differ only in their flag: retryListener backs the
     * error prompts and storeListener backs the empty-list prompt.
     */
    private View.OnClickListener retryListener = new BorrowClickListener(this, false);
    private View.OnClickListener storeListener = new BorrowClickListener(this, true);

    private static final class BorrowHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep a destroyed fragment alive; messages that
         * arrive after it is collected are dropped.
         */
        private final WeakReference<BorrowFragment> fragmentRef;

        BorrowHandler(BorrowFragment fragment) {
            this.fragmentRef = new WeakReference<BorrowFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            BorrowFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            super.handleMessage(msg);
            try {
                // Message 0 carries a List<ShelfBook>, while 101 and 102 carry a RequestResult; an
                // exception in any case is logged with the fragment's log tag and otherwise
                // ignored.
                switch (msg.what) {
                    // 显示处理后的借阅列表
                    case 0: {
                        @SuppressWarnings("unchecked")
                        final List<ShelfBook> nextBooks = (List<ShelfBook>) msg.obj;
                        fragment.hideGifLoadingByUi(fragment.contentLayout);
                        fragment.refreshView.onRefreshComplete();
                        // A refresh replaces the list and a load-more appends. Example: with 12
                        // books shown, a load-more returning 0 keeps 12 and shows the get_all_data
                        // toast; a refresh returning 0 clears to 0 and shows the empty prompt with
                        // storeListener.
                        if (fragment.isRefresh) {
                            fragment.books.clear();
                        }
                        fragment.books.addAll(nextBooks);
                        if (fragment.books.isEmpty()) {
                            fragment.showPromptView(fragment.contentLayout,
                                    R.drawable.icon_empty_borrow,
                                    R.string.personal_no_borrow,
                                    R.string.error_null_to_store,
                                    fragment.storeListener,
                                    0);
                        } else {
                            fragment.hidePromptView(fragment.contentLayout);
                            // The adapter is notified only when books arrived; a non-empty list
                            // with an empty result can only come from a load-more, which changed
                            // nothing.
                            if (!nextBooks.isEmpty()) { // 加载有结果
                                fragment.bookAdapter.notifyDataSetChanged();
                            } else {
                                UiUtil.showToast(fragment.getActivity(), R.string.get_all_data);
                            }
                        }

                        break;
                    }
                    // 请求失败
                    case 102: {
                        RequestResult requestResult = (RequestResult) msg.obj;

                        fragment.hideGifLoadingByUi(fragment.contentLayout);
                        fragment.refreshView.onRefreshComplete();
                        // With nothing shown, a full-screen prompt offers a retry, picking the
                        // server-error or no-network variant from the current connection. With
                        // books already shown, the list is kept and only the error message is
                        // toasted.
                        if (fragment.books.isEmpty()) {
                            if (NetUtil.isNetworkConnected(fragment.getActivity())) {
                                fragment.showPromptView(fragment.contentLayout,
                                                         R.drawable.icon_error_server,
                                                         R.string.error_server,
                                                         R.string.refresh,
                                                         fragment.retryListener,
                                                         0);
                            } else {
                                fragment.showPromptView(fragment.contentLayout,
                                                         R.drawable.icon_error_no_net,
                                                         R.string.error_no_net,
                                                         R.string.refresh,
                                                         fragment.retryListener,
                                                         0);
                            }
                        } else {
                            UiUtil.showToast(fragment.getActivity(), requestResult.getExpCode().errorMessage);
                        }

                        break;
                    }

                    // 请求成功，在后台线程中处理结果
                    case 101: {
                        final RequestResult result = (RequestResult) msg.obj;
                        @SuppressWarnings("unchecked")
                        List<ShelfBook> bookList = (List<ShelfBook>) result.getResult();
                        // The raw list goes to a new BorrowLoadThread, and loadThread keeps the
                        // reference for onDestroyImpl.
                        fragment.loadThread = new BorrowLoadThread(fragment, bookList);
                        fragment.loadThread.start();
                        break;
                    }

                    default:
                        break;
                }
            } catch (Exception e) {
                LogM.e(fragment.logTag, e.toString());
            }
        }
    };
}

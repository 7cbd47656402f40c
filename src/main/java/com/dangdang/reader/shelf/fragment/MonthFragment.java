/*
 * Shows the user's monthly-subscription books in a three-column pull-to-refresh grid. Loading
 * takes two steps. fetchBookList sends a list request whose reply reaches WeakMonthHandler as what
 * 101. The handler starts MonthBookListThread to convert the store books, and the thread posts
 * what 0 back; that message replaces or extends books depending on isRefresh. Returning a book
 * goes through onClick, a confirm dialog, returnBook, and a 101 or 102 reply. The first fetch
 * waits until the view exists and the fragment is visible. Later fetches come from onResume,
 * pull-down or retry. Tapping an item opens a downloaded full book or starts its download.
 */
package com.dangdang.reader.shelf.fragment;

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

import com.dangdang.reader.R;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetCloudMonthBookListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ReturnChannelBookRequest;
import com.dangdang.reader.shelf.adapter.ShelfBookAdapter;
import com.dangdang.reader.shelf.domain.CloudShelfMonthHolder;
import com.dangdang.reader.shelf.download.DownloadBaseFragment;
import com.dangdang.reader.store.StoreEbookDetailHandle;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.reader.view.PullToRefreshShelfGridView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthFragment extends DownloadBaseFragment implements View.OnClickListener {
    /**
     * Set from the return button's tag in onClick. A successful return reply removes this object
     * from books.
     */
    private ShelfBook selectedBook;
    ShelfBookAdapter adapter;
    /**
     * The adapter shares this list, so the grid shows what it holds. The handler changes it on the
     * UI thread and calls notifyDataSetChanged after each change.
     */
    List<ShelfBook> books = new LinkedList();
    private ShelfManager bookManager;
    /**
     * channelBookId and channelId are read from the return button's tags in onClick and sent by
     * returnBook. channelBookId is also passed to returnBookEvent when the return succeeds.
     */
    String channelBookId;
    String channelId;

    RelativeLayout container;
    private PullToRefreshShelfGridView pullToRefresh;
    /**
     * Receives request replies (101 success, 102 failure) and converted lists (0) from
     * MonthBookListThread.
     */
    Handler handler;

    /**
     * Holds the most recently started conversion thread; onDestroyImpl interrupts it.
     */
    private Thread fetchThread;
    /**
     * retryListener is attached to the error prompts. vipListener is attached to the empty-list
     * prompt.
     */
    private View.OnClickListener retryListener = new RefreshClickListener(this);
    private View.OnClickListener vipListener = new MonthlyPayClickListener(this);

    private GridView gridView;
    /**
     * Becomes true only at the end of onCreateViewImpl. Until then, loadOnFirstVisible does
     * nothing.
     */
    private boolean viewCreated;

    /**
     * Once true, loadOnFirstVisible stops fetching and onResume does the fetching instead.
     */
    private AtomicBoolean requested = new AtomicBoolean(false);

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bookManager = ShelfManager.getInstance(getActivity());

        // The handler reaches the fragment through a WeakReference, so messages that arrive after
        // the fragment is collected are dropped.
        handler = new WeakMonthHandler(this);
        this.container = new RelativeLayout(getActivity());
        this.pullToRefresh = new PullToRefreshShelfGridView(getActivity());
        this.pullToRefresh.changeMode(1);
        this.pullToRefresh.setOnRefreshListener(new MonthPullRefreshListener(this));

        this.gridView = (GridView) this.pullToRefresh.getRefreshableView();
        this.gridView.setNumColumns(3);
        this.gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.gridView.setHorizontalFadingEdgeEnabled(false);
        this.gridView.setVerticalFadingEdgeEnabled(false);
        this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        super.initController(this.gridView);

        // The adapter is built on the same books list the handler edits, so grid positions match
        // indexes in books.
        this.adapter = new ShelfBookAdapter(getActivity(), this.books, logTag, this);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new MonthItemClickListener(this));

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Bottom padding of 5dp, converted to pixels for this screen.
        this.container.setPadding(0, 0, 0, UiUtil.dip2px(getActivity(), 5.0F));
        this.container.addView(this.pullToRefresh, rp);

        // Set last, so a fetch from loadOnFirstVisible only happens once the container and grid it
        // uses exist.
        this.viewCreated = true;

        return this.container;
    }

    /**
     * Starts the first fetch at most once, with the loading animation. Both onResume and
     * setUserVisibleHint call it, because the visibility hint can arrive before the view exists.
     * In that case this returns early and the later onResume call does the load.
     */
    private void loadOnFirstVisible() {
        if ((!this.viewCreated) || (this.requested.get())) {
            return;
        }

        if (getUserVisibleHint()) {
            // The flag is set before fetching, so a second call arriving before the reply does not
            // start another request.
            this.requested.set(true);
            fetchBookList(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first load, each resume fetches again without the loading animation. isRefresh
        // is set to true so the result replaces the list instead of adding duplicates. This check
        // runs before loadOnFirstVisible, so the first resume does not fetch twice.
        if ((this.viewCreated) && (this.requested.get())) {
            this.isRefresh = true;
            fetchBookList(false);
        }

        if (getUserVisibleHint())
            loadOnFirstVisible();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            loadOnFirstVisible();
    }

    /**
     * The reply reaches the handler with action getUserChannelBookList. This method does not set
     * isRefresh; each caller sets it if needed.
     */
    void fetchBookList(boolean showLoading) {
        if (showLoading) {
            showGifLoadingByUi(this.container, -1);
        }
        GetCloudMonthBookListRequest request = new GetCloudMonthBookListRequest(this.handler, null, true);
        sendRequest(request);
    }

    // The next request replaces the current list instead of appending to it
    void markRefresh() {
        this.isRefresh = true;
    }

    /**
     * Sends the ids stored by the last onClick on a return button. The reply comes back with
     * action returnChannelBook.
     */
    void returnBook() {
        showGifLoadingByUi(this.container, -1);
        ReturnChannelBookRequest returnchannelbookrequest = new ReturnChannelBookRequest(this.handler, this.channelBookId, this.channelId);
        sendRequest(returnchannelbookrequest);
    }

    // Opens a downloaded full book, otherwise starts downloading it
    void openBook(int position) {
        // position indexes books directly, because the adapter shows that same list.
        ShelfBook shelfbook = books.get(position);
        try {
            // A book opens for reading only when bookFinish is 1 and its kind is FULL,
            // BORROW_FULL, MONTH_FULL or GIFT_FULL. Every other case goes to the download branch.
            if (shelfbook != null && shelfbook.getBookFinish() == 1 && (shelfbook.getTryOrFull() == ShelfBook.TryOrFull.FULL || shelfbook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL || shelfbook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL || shelfbook.getTryOrFull() == ShelfBook.TryOrFull.GIFT_FULL))
                ShelfManager.getInstance(getActivity()).startReadActivity(shelfbook, logTag, getActivity());
            else {
                // The book directory is set to the parent of the destination that
                // DownloadBookHandle computes for this media id and type.
                shelfbook.setBookDir(DownloadBookHandle.getHandle(getActivity()).getBookDest(true, shelfbook.getMediaId(), shelfbook.getBookType()).getParent());
                // Books other than BOOK_TYPE_NOT_NOVEL get bookFinish set to 1 before the download
                // starts. If such a book is also one of the four full kinds, a later tap takes the
                // reading branch.
                if (shelfbook.getBookType() != ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL)
                    shelfbook.setBookFinish(1);
                ShelfManager.getInstance(getActivity()).downloadBook(shelfbook, logTag);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception exception) {
            // Any failure, including a null book reaching the download branch, is printed and the
            // tap is ignored.
            exception.printStackTrace();
        }
    }

    /**
     * Runs on MonthBookListThread, not the UI thread. It returns a new list in input order, one
     * shelf book per store book, and an empty list for null or empty input. Books already on the
     * shelf are reused and changed in place; others are built from the store data.
     */
    List<ShelfBook> convertToShelfBooks(List<StoreEBook> storeBookList) {
        List<ShelfBook> shelfBooks = new LinkedList<>();
        if ((storeBookList == null) || (storeBookList.size() == 0)) {
            return shelfBooks;
        }

        for (StoreEBook book : storeBookList) {
            ShelfBook shelfBook = ShelfManager.getInstance(getActivity()).getShelfBookFromList(book.getMediaId());
            JSONObject extraObject;
            if (shelfBook != null) {
                // The four full kinds keep their shelf object and get monthly data merged into
                // bookJson. Any other kind is only relabelled MONTH_FULL.
                if ((shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL) || (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL) || (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.FULL) || (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.GIFT_FULL)) {
                    // A borrowed book becomes a monthly one: its type becomes BOOK_TYPE_NOT_NOVEL,
                    // its deadline becomes the monthly end time, and updateBorrowBookToMonth is
                    // called for it.
                    if (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL) {
                        shelfBook.setBookType(ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL);
                        shelfBook.setTryOrFull(ShelfBook.TryOrFull.MONTH_FULL);
                        shelfBook.setDeadline(book.getMonthlyEndTime());

                        try {
                            try {
                                // Existing bookJson is parsed so other keys survive. If it cannot
                                // be parsed, an empty object is used and only the four monthly
                                // keys are written.
                                extraObject = new JSONObject(shelfBook.getBookJson());
                            } catch (Exception e) {
                                extraObject = new JSONObject();
                            }
                            extraObject.put("monthly_channel_name", book.getChannelName());
                            extraObject.put("monthly_channel_id", book.getChannelId());
                            // The time stored is Utils.getServerTime at conversion, not a value
                            // from the store book.
                            extraObject.put("monthly_sys_time", Utils.getServerTime());
                            extraObject.put("monthly_auth_status", book.getAuthStatus());
                            shelfBook.setBookJson(extraObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        StoreEbookDetailHandle.updateBorrowBookToMonth(getActivity(), book, this.logTag);
                    } else if (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL) {
                        shelfBook.setDeadline(book.getMonthlyEndTime());

                        try {
                            try {
                                extraObject = new JSONObject(shelfBook.getBookJson());
                            } catch (Exception e) {
                                extraObject = new JSONObject();
                            }
                            extraObject.put("monthly_channel_name", book.getChannelName());
                            extraObject.put("monthly_channel_id", book.getChannelId());
                            extraObject.put("monthly_sys_time", Utils.getServerTime());
                            extraObject.put("monthly_auth_status", book.getAuthStatus());
                            shelfBook.setBookJson(extraObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        StoreEbookDetailHandle.updateMonthTime(getActivity(), book, this.logTag);
                    } else {
                        try {
                            try {
                                extraObject = new JSONObject(shelfBook.getBookJson());
                            } catch (Exception e) {
                                extraObject = new JSONObject();
                            }
                            extraObject.put("monthly_channel_name", book.getChannelName());
                            extraObject.put("monthly_channel_id", book.getChannelId());
                            extraObject.put("monthly_sys_time", Utils.getServerTime());
                            extraObject.put("monthly_auth_status", book.getAuthStatus());
                            shelfBook.setBookJson(extraObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A shelf book of any other kind is relabelled MONTH_FULL with no deadline or
                    // JSON change.
                    shelfBook.setTryOrFull(ShelfBook.TryOrFull.MONTH_FULL);
                }
            } else {
                // A book not on the shelf is built with the ordinal of MONTH_FULL, and its JSON
                // holds only the four monthly keys.
                shelfBook = StoreEbookDetailHandle.getShelfBookFromStoreEBook(getActivity(), book, ShelfBook.TryOrFull.MONTH_FULL.ordinal());

                try {
                    extraObject = new JSONObject();
                    extraObject.put("monthly_channel_name", book.getChannelName());
                    extraObject.put("monthly_channel_id", book.getChannelId());
                    extraObject.put("monthly_sys_time", Utils.getServerTime());
                    extraObject.put("monthly_auth_status", book.getAuthStatus());
                    shelfBook.setBookJson(extraObject.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            shelfBooks.add(shelfBook);
        }
        return shelfBooks;
    }

    @Override
    public void onClick(View v) {
        // channel launches the channel whose id is in the view's tag, and only when that id is
        // non-empty. return_book_btn takes the book from the tag and the channel ids from tag_1
        // and tag_2, then asks for confirmation.
        switch (v.getId()) {
            case R.id.channel:
                String chId = (String) v.getTag();
                if (!TextUtils.isEmpty(chId))
                    LaunchUtils.launchChannel(getActivity(), chId, "");
                break;
            case R.id.return_book_btn:
                this.selectedBook = ((ShelfBook) v.getTag());
                if (this.selectedBook != null) {
                    // The ids are stored on the fragment before the dialog opens, because the
                    // confirm listener calls returnBook, which reads them from here.
                    this.channelId = ((String) v.getTag(R.id.tag_1));
                    this.channelBookId = ((String) v.getTag(R.id.tag_2));
                    // Confirm dismisses the dialog and sends the return request. Cancel only
                    // dismisses it.
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.dialog_commonbg);
                    dialog.setTitleInfo("提示");
                    dialog.setInfo("您确定把此书还回VIP书单吗？还书同时会将本地图书删除！");
                    dialog.setRightButtonText("确认还书");
                    dialog.setLeftButtonText("暂时不还");
                    dialog.setOnRightClickListener(new ReturnBookConfirmListener(this, dialog));
                    dialog.setOnLeftClickListener(new ReturnBookCancelListener(this, dialog));
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Interrupts the latest conversion thread, if one was ever started.
        if (this.fetchThread != null)
            this.fetchThread.interrupt();
    }

    /**
     * A static nested class, so it holds the fragment only through fragmentRef.
     */
    private static final class WeakMonthHandler extends Handler {
        private final WeakReference<MonthFragment> fragmentRef;

        WeakMonthHandler(MonthFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            // If the fragment has been collected, the message is ignored.
            MonthFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);

                try {
                    switch (msg.what) {
                        // A converted list from MonthBookListThread arrives here. When isRefresh
                        // is true, the list is replaced; otherwise it is appended. For example, 3
                        // shown books plus 3 converted gives 6 if isRefresh is false, and 3 if it
                        // is true. An empty result shows the empty prompt with vipListener.
                        case 0: {
                            List monthBooks = (List) msg.obj;
                            fragment.hideGifLoadingByUi(fragment.container);
                            fragment.pullToRefresh.onRefreshComplete();

                            if (fragment.isRefresh) {
                                fragment.books.clear();
                            }
                            fragment.books.addAll(monthBooks);
                            fragment.adapter.notifyDataSetChanged();

                            if (fragment.books.isEmpty())
                                fragment.showPromptView(fragment.container, R.drawable.icon_empty_monthly, R.string.shelf_no_monthly, R.string.shelf_to_vip, fragment.vipListener, 0);
                            else
                                fragment.hidePromptView(fragment.container);
                        }
                        break;
                        // Success reply; the action string says which request it answers.
                        case 101:
                            RequestResult monthResult = (RequestResult) msg.obj;
                            if ("returnChannelBook".equals(monthResult.getAction())) {
                                fragment.hideGifLoadingByUi(fragment.container);
                                // The selected book is removed by object equality, the grid is
                                // redrawn, and the shelf manager is given channelBookId through
                                // returnBookEvent.
                                fragment.books.remove(fragment.selectedBook);
                                fragment.adapter.notifyDataSetChanged();
                                UiUtil.showToast(fragment.getActivity(), "还书成功");
                                fragment.bookManager.returnBookEvent(fragment.channelBookId);

                                if (fragment.books.isEmpty())
                                    fragment.showPromptView(fragment.container, R.drawable.icon_empty_monthly, R.string.shelf_no_monthly, R.string.shelf_to_vip, fragment.vipListener, 0);
                            } else if ("getUserChannelBookList".equals(monthResult.getAction())) {
                                // Conversion is handed to a worker thread; its result comes back
                                // as message 0.
                                CloudShelfMonthHolder shelfHolder = (CloudShelfMonthHolder) monthResult.getResult();
                                fragment.fetchThread = new MonthBookListThread(fragment, shelfHolder);
                                fragment.fetchThread.start();
                            }
                            break;
                        // Failure reply. A failed return only hides the loader and shows the error
                        // toast.
                        case 102: {
                            RequestResult requestResult = (RequestResult) msg.obj;
                            if ("returnChannelBook".equals(requestResult.getAction())) {
                                fragment.hideGifLoadingByUi(fragment.container);
                                UiUtil.showToast(fragment.getActivity(), requestResult.getExpCode().errorMessage);
                            } else if ("getUserChannelBookList".equals(requestResult.getAction())) {
                                fragment.hideGifLoadingByUi(fragment.container);
                                fragment.pullToRefresh.onRefreshComplete();

                                // If nothing is shown yet, a full prompt with a retry button
                                // appears, and its icon depends on whether the network is
                                // connected. Otherwise a toast appears and the current list is
                                // kept.
                                if (fragment.books.isEmpty()) {
                                    if (NetUtil.isNetworkConnected(fragment.getActivity()))
                                        fragment.showPromptView(fragment.container, R.drawable.icon_error_server, R.string.error_server, R.string.refresh, fragment.retryListener, 0);
                                    else
                                        fragment.showPromptView(fragment.container, R.drawable.icon_error_no_net, R.string.error_no_net, R.string.refresh, fragment.retryListener, 0);
                                } else {
                                    UiUtil.showToast(fragment.getActivity(), requestResult.getExpCode().errorMessage);
                                }
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    // Any exception while handling a message is logged, and that message's
                    // remaining steps are skipped.
                    LogM.e(fragment.logTag, e.toString());
                }
            }
        }
    }
}

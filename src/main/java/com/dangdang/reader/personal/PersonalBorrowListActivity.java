/*
 * Shows the user's borrowed books in a pull-to-refresh list loaded page by page with
 * GetBorrowListRequest. Each request uses the last loaded book's authorityId as a cursor, unless
 * the list is empty or a pull-down refresh is running. Results come back on
 * BorrowListMessageHandler, which either replaces or extends borrowBooks and refreshes the
 * ShelfBookAdapter that shares the list. Tapping a row opens the store detail page for that book.
 */
package com.dangdang.reader.personal;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.adapter.ShelfBookAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetBorrowListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.xingkong.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class PersonalBorrowListActivity extends BaseReaderActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rootLayout, listRootLayout;

    private TextView titleText;

    private MyPullToRefreshListView pullListView;
    private ListView listView;

    private Handler handler;

    /**
     * Checked by pull-up to stop loading and show a toast instead.
     */
    private boolean noMoreData;
    /**
     * True after a pull-down and false after a pull-up; it decides both the cursor and whether the
     * next result clears the list. It keeps its last value, so onRetryClick repeats the last
     * direction.
     */
    private boolean isRefreshing;

    /**
     * The same list object is given to the adapter, so any change to it must be followed by
     * notifyDataSetChanged.
     */
    List<ShelfBook> borrowBooks = new LinkedList<ShelfBook>();

    private ShelfBookAdapter adapter;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.personal_borrow_list);

        this.handler = new BorrowListMessageHandler(this);
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, com.dangdang.ddpaysdk.R.color.title_bg));
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        listRootLayout = (RelativeLayout) findViewById(R.id.list_root);
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText(R.string.personal_borrow_title);
        findViewById(R.id.common_back).setOnClickListener(this);

        pullListView = (MyPullToRefreshListView) findViewById(R.id.borrow_listview);
        pullListView.setRefreshMode(1);
        pullListView.init(this);
        listView = pullListView.getRefreshableView();

        // The handler goes to the adapter as well as to the request, so the adapter posts to the
        // same handler.
        adapter = new ShelfBookAdapter(this, logTag, borrowBooks, handler);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(com.dangdang.ddpaysdk.R.color.transparent);
        listView.setSelector(com.dangdang.ddpaysdk.R.color.transparent);
        listView.setOnItemClickListener(new BorrowItemClickListener(this));

        loadBorrowList(true);
    }

    // 打开点击的借阅书的详情页
    void openBookDetail(int position) {
        try {
            // The position indexes borrowBooks directly; a bad index or a null book is caught and
            // printed.
            ShelfBook book = borrowBooks.get(position);
            StoreEBookDetailActivity.launch(this, book.getSaleId(), book.getMediaId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyImpl() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadBorrowList(boolean showBigLoadingDialog) {
        if (showBigLoadingDialog) {
            showGifLoadingByUi(rootLayout, -1);
        }

        String mediaId = null;
        // Example: with 20 books loaded and a pull-up, the request carries book 20's authorityId
        // and the reply is appended; a pull-down or an empty list sends null, and the reply
        // replaces the list.
        if (!borrowBooks.isEmpty() && !isRefreshing) {// 列表非空且不是刷新操作时，从最后一条继续加载
             mediaId = borrowBooks.get(borrowBooks.size() - 1).getAuthorityId();
        }

        GetBorrowListRequest request = new GetBorrowListRequest(handler, mediaId);
        sendRequest(request);
    }

    @Override
    public void onPullDownRefresh() {
        isRefreshing = true;
        loadBorrowList(false);
    }

    @Override
    public void onPullUpRefresh() {
        isRefreshing = false;
        if (noMoreData) {
            pullListView.onRefreshComplete();
            showToast(Utils.getStringResource(context, R.string.get_all_data));
        } else {
            loadBorrowList(false);
        }
    }

    private static final class BorrowListMessageHandler extends Handler {

        private final WeakReference<PersonalBorrowListActivity> activityRef;

        BorrowListMessageHandler(PersonalBorrowListActivity activity) {
            activityRef = new WeakReference<PersonalBorrowListActivity>(activity);
        }

        @Override
        public final void handleMessage(android.os.Message msg) {
            final PersonalBorrowListActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case MSG_REQUEST_SUCCESS: {
                            RequestResult requestResult = (RequestResult) msg.obj;
                            activity.hideGifLoadingByUi(activity.rootLayout);
                            // Ends the pull indicator for both directions before the data is
                            // merged.
                            activity.pullListView.onRefreshComplete();

                            List<ShelfBook> partOfList = (List<ShelfBook>) requestResult.getResult();

                            // Clearing happens only when the reply arrives, so the old list stays
                            // visible during a refresh.
                            if (activity.isRefreshing) {
                                activity.borrowBooks.clear();
                            }
                            activity.borrowBooks.addAll(partOfList);
                            activity.adapter.notifyDataSetChanged();

                            if (activity.borrowBooks.isEmpty()) {// 当没有借阅时候的显示
                                activity.showEmptyView(activity.listRootLayout, R.drawable.icon_error_no_net, R.string.personal_no_borrow, R.string.refresh);
                            } else {
                                activity.hideEmptyView(activity.listRootLayout);
                                if (!partOfList.isEmpty()) {
                                    activity.adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                        case MSG_REQUEST_FAIL:
                            // Failure leaves the list unchanged and shows the request's error
                            // message as a toast.
                            RequestResult requestResult = (RequestResult) msg.obj;
                            activity.hideGifLoadingByUi(activity.rootLayout);
                            activity.pullListView.onRefreshComplete();
                            UiUtil.showToast(activity.getApplicationContext(), requestResult.getExpCode().errorMessage);
                            break;
                    }
                } catch (Exception e) {
                    LogM.e(activity.logTag, e.toString());
                }
            }
        }
    }

    @Override
    protected void onRetryClick() {
        // Retry reloads with the full-screen loading view; the cursor follows the current
        // isRefreshing value.
        super.onRetryClick();

        loadBorrowList(true);
    }

}

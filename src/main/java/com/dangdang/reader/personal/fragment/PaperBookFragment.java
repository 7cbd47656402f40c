/*
 * Shows the user's bought paper-book orders in a pull-to-refresh list that loads one page at a
 * time. onCreateViewImpl builds the view once and starts the first request through loadBooks,
 * which sends GetBoughtPaperBookListRequest with this fragment's handler. The static helpers take
 * the fragment as an argument and read or change its shared paging state: loading, allLoaded,
 * pageIndex, total and bookList. This lets the handler and listener objects created here drive the
 * refresh, reply and click paths. onRequestSuccess merges a page into bookList, then either
 * advances pageIndex or marks allLoaded.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.PersonalBuyListActivity;
import com.dangdang.reader.personal.adapter.PaperBookAdapter;
import com.dangdang.reader.personal.domain.OrderList;
import com.dangdang.reader.request.GetBoughtPaperBookListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

//纸质书
public class PaperBookFragment extends BasePersonalFragment {

    private ListView listView;
    private RelativeLayout rootLayout;

    /**
     * Backing list handed to the adapter at construction. It is cleared only when page 1 arrives;
     * every later page is appended.
     */
    List<OrderList.OrderItem2> bookList;
    MyPullToRefreshListView refreshListView;
    PaperBookAdapter adapter;

    /**
     * Guards against overlapping requests: loadBooks sends only while this is false. It is cleared
     * on failure, on a success that leaves more pages, or by resetLoading.
     */
    boolean loading;
    boolean allLoaded;
    /**
     * 1-based page number sent with the next request. It is advanced after a successful page and
     * put back to 1 by resetPageIndex.
     */
    int pageIndex = 1;
    /**
     * Record count from the last successful reply, 0 until one arrives.
     */
    int total = 0;

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // rightView outlives view re-creation, so the list, adapter and first request are set up
        // only on the first call.
        if (null == rightView) {
            // 避免切换时频繁加载页面，记录下首次加载后的view对象，下次显示时直接显示
            rightView = inflater.inflate(R.layout.personal_bought_paper_list, null);

            rootLayout = (RelativeLayout) rightView.findViewById(R.id.root_rl);

            refreshListView = new MyPullToRefreshListView(getActivity());
            refreshListView.changeMode(3);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(refreshListView, params);
            refreshListView.setOnRefreshListener(new PaperBookRefreshListener(this));
            listView = refreshListView.getRefreshableView();


            bookList = new ArrayList<>();
            adapter = new PaperBookAdapter(getActivity(), getClass().getName(), bookList);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(false);
            listView.setCacheColorHint(Utils.getColorResource(context,R.color.transparent));
            listView.setSelector(new ColorDrawable(0));
            listView.setDividerHeight(UiUtil.dip2px(getActivity(), 5));
            listView.setOnItemClickListener(new PaperBookItemClickListener(this));
            loadBooks(true);
        } else {
            // A reused view may still be attached to its previous parent, and Android refuses to
            // add a child that already has one, so it is detached first.
            if ((ViewGroup) rightView.getParent() != null) {
                ((ViewGroup) rightView.getParent()).removeView(rightView);
            }
        }

        return rightView;
    }

    public int getTotal(){
        return total;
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
    public void onReady() {
    }

    @Override
    public void onRetryClick() {
        // Retries with the loading animation from the current pageIndex; pageIndex is not reset
        // here.
        loadBooks(true);
        super.onRetryClick();
    }

    @Override
    public void onDestroyImpl() {
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * isfirst only decides whether the full-screen GIF loader is shown. A call made while loading
     * is true does nothing, so a second pull during a request is dropped.
     */
    private void loadBooks(boolean isfirst) {
        if (!loading) {
            loading = true;
            if (isfirst) {
                showGifLoadingByUi((ViewGroup) rightView, -1);
            }
            sendRequest(new GetBoughtPaperBookListRequest(handler, pageIndex, "personal"));
        }
    }

    /**
     * Sets and returns 1, so the next successful reply replaces bookList instead of appending to
     * it.
     */
    static int resetPageIndex(PaperBookFragment fragment) {
        fragment.pageIndex = 1;
        return 1;
    }

    // 请求失败：已有数据时提示错误，否则显示错误页
    static void onRequestFailed(PaperBookFragment fragment, Message message) {
        fragment.loading = false;
        // A null message only clears loading. Otherwise the error code of the RequestResult in
        // message.obj is shown as a toast when rows are already listed, or the list is hidden and
        // the error page shown when nothing is loaded.
        if (message != null) {
            RequestResult result = (RequestResult) message.obj;
            if (fragment.bookList != null && fragment.bookList.size() > 0) {
                fragment.showToast(result.getExpCode().errorMessage);
            } else {
                fragment.refreshListView.setVisibility(View.GONE);
                fragment.showErrorView((RelativeLayout) fragment.rightView, result);
            }
        }
    }

    // 请求成功：刷新列表，并判断是否还有下一页
    static void onRequestSuccess(PaperBookFragment fragment, Message message) {
        fragment.hideErrorView((RelativeLayout) fragment.rightView);
        RequestResult result = (RequestResult) message.obj;
        fragment.refreshListView.setVisibility(View.VISIBLE);
        // A reply whose result is not an OrderList leaves the list and the loading flag as they
        // were.
        if (result.getResult() instanceof OrderList) {
            OrderList orderList = (OrderList) result.getResult();
            fragment.refreshListView.onRefreshComplete();
            if (orderList != null && orderList.getOrders() != null) {
                fragment.total = orderList.getRecordCount();
                // The host's count is updated only when the host is PersonalBuyListActivity,
                // passing slot 1 and the total.
                if (fragment.getActivity() instanceof PersonalBuyListActivity) {
                    ((PersonalBuyListActivity) fragment.getActivity()).setNum(1, fragment.total);
                }
                if (fragment.pageIndex == 1) {
                    fragment.bookList.clear();
                }
                fragment.bookList.addAll(orderList.getOrders());
                if (fragment.bookList == null && fragment.adapter.getCount() == 0 || fragment.bookList != null && fragment.bookList.size() == 0) {
                    fragment.showEmptyView((RelativeLayout) fragment.rightView, R.drawable.icon_empty_buy, R.string.personal_no_buy,
                            R.string.go_to_store, fragment.emptyClickListener, 0);
                } else {
                    // More pages are assumed only when total exceeds 10 and the adapter reports
                    // fewer rows than total. For example, total 25 with 10 rows moves pageIndex
                    // from 1 to 2 and clears loading, while total 8 sets allLoaded and leaves
                    // loading set.
                    if (fragment.total > 10 && fragment.adapter.getCount() < fragment.total) {
                        fragment.pageIndex++;
                        fragment.loading = false;
                    } else {
                        fragment.allLoaded = true;
                    }
                    fragment.adapter.setmBookList(fragment.bookList);
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Clears loading and returns its new value, false.
     */
    static boolean resetLoading(PaperBookFragment fragment) {
        fragment.loading = false;
        return false;
    }

    static boolean resetAllLoaded(PaperBookFragment fragment) {
        fragment.allLoaded = false;
        return false;
    }

    static void loadNextPage(PaperBookFragment fragment) {
        fragment.loadBooks(false);
    }

    // 跳转到书城
    static void goToStore(PaperBookFragment fragment) {
        // Opens MainActivity with the EXTRA_MAIN_TAG extra set to the book-store tag string.
        Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
        fragment.startActivity(intent);
    }

    /**
     * Created during field initialization with this fragment, before onCreateViewImpl runs, so it
     * exists when the first request is sent.
     */
    private Handler handler = new PaperBookHandler(this);

    View.OnClickListener emptyClickListener = new PaperBookClickListener(this);



}

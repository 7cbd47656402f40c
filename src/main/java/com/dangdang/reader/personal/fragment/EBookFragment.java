/*
 * Shows the user's bought e-books in a pull-to-refresh list that loads page by page. requestData
 * sends GetMyBoughtListRequest with offset 0 on a refresh, or the current book count when loading
 * more. The reply comes back to EBookHandler as 101 for success or 102 for failure. The handler
 * merges the page into books and updates the count, the list and the empty or error view.
 * isRefresh, set through enableRefresh and disableRefresh, decides both the offset and whether
 * success clears the list. The view is built once and reused on later calls.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.EBookOrderDetailActivity;
import com.dangdang.reader.personal.PersonalBuyListActivity;
import com.dangdang.reader.personal.adapter.ShelfBookAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetMyBoughtListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 个人中心-电子书页面
 */
public class EBookFragment extends BasePersonalFragment {

    private ShelfBookAdapter adapter;
    MyPullToRefreshListView listView;
    private ListView innerListView;
    private RelativeLayout rootLayout;
    /**
     * The total number of bought books, taken from arg1 of a success message. It is used to tell
     * when every page has been loaded.
     */
    int total = 0;	// 总数
    /**
     * Shared with the adapter, so changes show after notifyDataSetChanged. Pages are appended in
     * arrival order.
     */
    List<ShelfBook> books = new LinkedList<ShelfBook>();

    /**
     * The adapter also gets this handler and posts message 0, with the row position in arg1, to
     * open an order detail.
     */
    Handler handler;

    /**
     * Both flag setters set isRefresh and return its new value.
     */
    static boolean enableRefresh(EBookFragment fragment) {
        fragment.isRefresh = true;
        return true;
    }

    /**
     * Uses the current isRefresh; after disableRefresh the offset is books.size().
     */
    static void loadMore(EBookFragment fragment) {
        fragment.requestData(false);
    }

    static boolean disableRefresh(EBookFragment fragment) {
        fragment.isRefresh = false;
        return false;
    }

    static void goToStore(EBookFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
        fragment.startActivity(intent);
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls rightView is reused and only detached from its old parent, since a View
        // can belong to just one parent at a time.
        if (rightView == null) {
            rightView = inflater.inflate(R.layout.personal_bought_paper_list, null);
            rootLayout = (RelativeLayout) rightView.findViewById(R.id.root_rl);
            listView = new MyPullToRefreshListView(getActivity());
            listView.changeMode(3);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            rootLayout.addView(listView, params);

            innerListView = listView.getRefreshableView();
            handler = new EBookHandler(this);
            adapter = new ShelfBookAdapter(getActivity(), logTag, books, handler);
            innerListView.setAdapter(adapter);
            // Converts a 5 dp gap between rows to pixels.
            innerListView.setDividerHeight(UiUtil.dip2px(getActivity(), 5f));
            listView.setOnRefreshListener(new EBookRefreshListener(this));
            innerListView.setOnItemClickListener(new EBookItemClickListener(this));
            requestData(true);
            requestData(true);
        } else {
            ViewParent parent = rightView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rightView);
            }
        }
        return rightView;
    }

    public int getTotal(){
        return total;
    }

    private void requestData(boolean showGifLoading) {
        if (showGifLoading) {
            showGifLoadingByUi((ViewGroup) rightView, -1);
        }
        // Example: with 20 books loaded and isRefresh false, the offset is 20. A refresh always
        // asks from 0.
        int offset = 0;
        if (!isRefresh) {
            offset = books.size();
        }
        sendRequest(new GetMyBoughtListRequest(handler, offset));
    }

    @Override
    public void onRetryClick() {
        // Reloads with the loading indicator before the base retry handling runs.
        requestData(true);
        super.onRetryClick();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDestroyImpl() {
    }

    /**
     * Used by the empty view's button.
     */
    private View.OnClickListener emptyClickListener = new EBookButtonClickListener(this);

    /**
     * position indexes books. An out-of-range position is caught and printed. The statistics
     * source is set to "order" with an empty id before the detail page opens.
     */
    static void openBookDetail(EBookFragment fragment, int position) {
        try {
            BuyBookStatisticsUtil.getInstance().setShowType("order");
            BuyBookStatisticsUtil.getInstance().setShowTypeId("");
            ShelfBook book = fragment.books.get(position);
            StoreEBookDetailActivity.launch(fragment.getActivity(), book.getSaleId(), book.getMediaId(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final class EBookHandler extends Handler {
        private final WeakReference<EBookFragment> fragmentRef;

        EBookHandler(EBookFragment fragment) {
            fragmentRef = new WeakReference<EBookFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            final EBookFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 0:
                            try {
                                // arg1 carries the tapped row position, so the order detail opens
                                // for that book's bought id and type.
                                ShelfBook book = fragment.books.get(msg.arg1);
                                Intent intent = new Intent(fragment.getActivity(), EBookOrderDetailActivity.class);
                                intent.putExtra("id", book.getBoughtId());
                                intent.putExtra("type", book.getBookType().getValue());
                                fragment.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 101: // 成功
                            // The total goes into slot 0 of the count shown by
                            // PersonalBuyListActivity, but only when that activity hosts this
                            // fragment.
                            fragment.total = msg.arg1;
                            RequestResult requestResult2 = (RequestResult) msg.obj;
                            fragment.hidePromptView((RelativeLayout) (fragment.rightView));
                            fragment.hideGifLoadingByUi((ViewGroup) fragment.rightView);
                            fragment.listView.onRefreshComplete();

                            if (fragment.getActivity() instanceof PersonalBuyListActivity) {
                                PersonalBuyListActivity activity = (PersonalBuyListActivity) fragment
                                        .getActivity();
                                activity.setNum(0, fragment.total);
                            }
                            List<ShelfBook> bookList = (List<ShelfBook>) requestResult2.getResult();
                            // A refresh replaces the list; loading more appends to it.
                            if (fragment.isRefresh) {
                                fragment.books.clear();
                            }
                            // Records whether the list was empty before this page, so the finish
                            // footer appears only when a later page reaches the total. Example:
                            // total 25, 20 held, 5 more arrive; 25 >= 25 and the list was not
                            // empty, so showFinish runs. A first page of 3 out of 3 does not show
                            // it.
                            boolean isEmpty = fragment.books.isEmpty();
                            fragment.books.addAll(bookList);
                            if (fragment.books.isEmpty()) {
                                fragment.showEmptyView(fragment.rootLayout, R.drawable.icon_empty_buy, R.string.personal_no_buy,
                                        R.string.go_to_store, fragment.emptyClickListener, 0);

                            } else {
                                fragment.hidePromptView(fragment.rootLayout);
                                // The adapter is notified only when the page added rows.
                                if (!bookList.isEmpty()) {
                                    fragment.adapter.notifyDataSetChanged();
                                }
                                if (fragment.books.size() >= fragment.total && !isEmpty) {
                                    fragment.listView.showFinish();
                                }
                            }
                            break;
                        case 102: // 失败
                            // If books are already shown, only a toast appears and the list is
                            // kept. Otherwise the error view replaces the content.
                            RequestResult requestResult = (RequestResult) msg.obj;
                            fragment.hideGifLoadingByUi((ViewGroup) fragment.rightView);
                            fragment.listView.onRefreshComplete();
                            if (fragment.books != null && fragment.books.size() > 0) {
                                fragment.showToast(requestResult.getExpCode().errorMessage);
                            } else {
                                fragment.showErrorView(fragment.rootLayout, requestResult);
                            }
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    // Any exception while handling a reply is logged under logTag rather than
                    // thrown on the main thread.
                    LogM.e(fragment.logTag, e.toString());
                }
            }
        }
    }
}

/*
 * Shows one paged list of gift records inside a pull-to-refresh list: given records or received
 * records, depending on the type argument set by newInstance. loadData sends a paging request
 * through sendRequest. onSuccess appends the returned page, reports the total amount to a
 * GetCompleteListener, decides from the page length whether more pages exist, and updates the pull
 * mode and empty view to match. Further pages load on pull-up. For type 0, the list view and drag
 * listener are handed to the host, which must then be a MyPresentBookActivity.
 */
package com.dangdang.reader.present.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.domain.PresentListHolder;
import com.dangdang.reader.domain.ReturnGiveDetailVo;
import com.dangdang.reader.present.activity.MyPresentBookActivity;
import com.dangdang.reader.present.adapter.SendReceiveAdapter;
import com.dangdang.reader.request.GetMyGiveListRequest;
import com.dangdang.reader.request.GetMyReceiveListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyLinearLayout;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class PresentListFragment extends BaseReaderFragment
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private View rootView;
    private RelativeLayout contentRoot;
    private MyPullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private SendReceiveAdapter adapter;
    /**
     * Shared with SendReceiveAdapter and PresentItemClickListener; pages are appended to it and
     * never cleared here.
     */
    List<ReturnGiveDetailVo> returnGiveList = new ArrayList<ReturnGiveDetailVo>();
    /**
     * Total from the last successful page, stored only while a GetCompleteListener is set;
     * otherwise getNum keeps returning 0.
     */
    private int amount;
    private GetCompleteListener completeListener;
    private RelativeLayout rootLayout;
    /**
     * A type of 1 requests given records and any other value requests received records; the empty
     * text and the activity hookup check for 0.
     */
    private int type = 0;
    /**
     * pageSize is sent with each request, and onSuccess compares the page length against the
     * literal 10, which matches it.
     */
    private int pageIndex = 1, pageSize = 10;
    private boolean hasMore = true;
    MyLinearLayout.OnDragChangeListener dragListener = new DragChangeListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new PresentItemClickListener(this);

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // The view is built once per fragment instance; later calls reuse it along with the data
        // already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_present_list, null);

            type = getArguments().getInt("args_key_type", 0);

            contentRoot = (RelativeLayout) findView(R.id.root);

            pullToRefreshListView = (MyPullToRefreshListView) findView(R.id.fragment_present_list_content_lv);
            listView = pullToRefreshListView.getRefreshableView();

            pullToRefreshListView.setOnRefreshListener(this);
            // The list starts in mode 2; onSuccess later switches it to 3 or 1 depending on
            // hasMore.
            pullToRefreshListView.changeMode(2);
            listView.setOnItemClickListener(itemClickListener);

            if (type == 0) {
                ((MyPresentBookActivity) getActivity()).setList(getListView(), getOnDragChangeListener());
            }

            adapter = new SendReceiveAdapter(getActivity(), returnGiveList, this, logTag);
            listView.setAdapter(adapter);
            loadData(true);
        }else {
            // 防止重复加载布局
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setRootView(RelativeLayout view) {
        rootLayout = view;
    }

    public AbsListView getListView() {
        return listView;
    }

    public MyLinearLayout.OnDragChangeListener getOnDragChangeListener() {
        return dragListener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownRefresh() {
    }

    @Override
    public void onPullUpRefresh() {
        loadData(false);
    }

    /**
     * A refresh restarts at pageIndex 1. Otherwise pageIndex is the loaded count plus one; for
     * example, 20 loaded records give 21. The loading indicator is shown only for refreshes.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
            hasMore = true;
        } else {
            pageIndex = returnGiveList.size() + 1;
        }
        sendRequest(type ==  1 ? new GetMyGiveListRequest(handler, pageIndex, pageSize, isRefresh)
                : new GetMyReceiveListRequest(handler, pageIndex, pageSize, isRefresh));

        if (isRefresh) {
            showGifLoadingByUi();
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideGifLoadingByUi();
        pullToRefreshListView.onRefreshComplete();
        // The result must be a PresentListHolder; any other type throws ClassCastException here.
        PresentListHolder presentListHolder = (PresentListHolder) ((RequestResult) msg.obj).getResult();
        if (completeListener != null) {
            amount = presentListHolder.getAmount();
            completeListener.onGetCompete(type, amount);
        }
        presentListHolder.isRefresh();
        hideGifLoadingByUi();
        List<ReturnGiveDetailVo> giveDetailVos1 = presentListHolder.getSaleList();
        if (giveDetailVos1 != null) {
            if (giveDetailVos1.size() > 0) {
                returnGiveList.addAll(giveDetailVos1);
                adapter.notifyDataSetChanged();
            }
            // A full page of 10 means more may follow; a page of 7, or a null list, ends paging.
            hasMore = giveDetailVos1.size() == 10;
        } else {
            hasMore = false;
        }

        // The list uses mode 3 while more pages are expected and mode 1 otherwise.
        if (hasMore) {
            pullToRefreshListView.changeMode(3);
        } else {
            pullToRefreshListView.changeMode(1);
        }

        // If the list is still empty after any page, the empty view appears with text chosen by
        // type; otherwise the empty view is hidden.
        if (returnGiveList.size() == 0) {
            if ( type == 0) {
                showEmptyView(contentRoot, R.drawable.icon_empty_buy, R.string.persent_no_receiver, -1);
            } else {
                showEmptyView(contentRoot, R.drawable.icon_empty_buy, R.string.persent_no_send, -1);
            }
        } else {
            hideEmptyView(contentRoot);
        }
    }

    @Override
    public void onFail(Message msg) {
        // On failure only the indicators are reset; the list and hasMore keep their values, so a
        // later pull-up requests the same page again.
        super.onFail(msg);
        Object result = msg.obj;
        hideGifLoadingByUi();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroyImpl() {

    }

    @Override
    public void onReady() {

    }

    /**
     * The indicator belongs to the host activity. If the host is not a BaseReaderActivity or is
     * gone, the exception is printed and nothing is shown.
     */
    @Override
    public void showGifLoadingByUi() {
        try {
            ((BaseReaderActivity) getActivity()).showGifLoadingByUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideGifLoadingByUi() {
        try {
            ((BaseReaderActivity) getActivity()).hideGifLoadingByUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the type in the arguments, where onCreateViewImpl reads it with 0 as the default.
     */
    public static PresentListFragment newInstance(int type) {
        PresentListFragment fragment = new PresentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("args_key_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be set before a page arrives for the amount to be recorded and reported.
     */
    public void setIGetCompeteListener(GetCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    public int getNum() {
        return amount;
    }

    public interface GetCompleteListener {
        void onGetCompete(int type, int amount);
    }
}

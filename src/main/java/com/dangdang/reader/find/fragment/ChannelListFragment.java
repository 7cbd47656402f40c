/*
 * Shows the channels of one column code as a paged grid with pull-down refresh and load-more.
 * requestChannels sends GetChannelListRequest pages of ten items, and onSuccess and onFail handle
 * the result messages by appending to ChannelGridAdapter or showing an error. The flags isLoading,
 * refreshing and finished, together with startIndex, carry paging state from one call to the next.
 * setChannelCodeBean must be called before the view is created, because the first request reads
 * its column code.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.find.adapter.ChannelGridAdapter;
import com.dangdang.reader.personal.domain.ChannelCodeBean;
import com.dangdang.reader.request.GetChannelListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.ChannelListHolder;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.MoreGridView;
import com.dangdang.reader.view.MyPullToRefreshGridViewWithFooter;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class ChannelListFragment extends BaseReaderFragment implements AdapterView.OnItemClickListener, MoreGridView.OnLoadListener, PullToRefreshBase.OnRefreshListener {
    /** a list request is in flight; a new one waits until it ends */
    boolean isLoading;
    ChannelGridAdapter adapter;
    private ViewGroup rootView;
    private RelativeLayout channelRoot;
    private MyPullToRefreshGridViewWithFooter refreshGridView;
    private MoreGridView gridView;
    /**
     * Index of the first item of the next load-more page. It moves in steps of ten, for example 0,
     * then 10, then 20.
     */
    private int startIndex;
    /**
     * Sent unchanged with every request; nothing in this class changes it.
     */
    private String sortType = "1";
    /**
     * Set once the adapter holds as many items as the server's total, and reported through
     * isFinished. A pull-down refresh clears it.
     */
    private boolean finished;
    /**
     * When true, the next request fetches items 0 to 9, and the next non-empty reply replaces the
     * grid instead of appending to it.
     */
    private boolean refreshing;
    /**
     * Registered for "action_refresh" in onCreateViewImpl and unregistered in onDestroyImpl.
     */
    private BroadcastReceiver refreshReceiver = new ChannelListReceiver(this);
    private ChannelCodeBean channelCodeBean;

    public void setChannelCodeBean(ChannelCodeBean channelCodeBean) {
        this.channelCodeBean = channelCodeBean;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built, the receiver registered and the first page requested only on the
        // first call. Later calls reuse rootView after detaching it, because a view can have only
        // one parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_channel_list, null);
            channelRoot = (RelativeLayout) rootView.findViewById(R.id.channel_root);
            refreshGridView = (MyPullToRefreshGridViewWithFooter) rootView.findViewById(R.id.grid_view);
            refreshGridView.init(this);
            gridView = refreshGridView.getRefreshableView();
            gridView.setOnLoadListener(this);
            gridView.setBottomVisible(false);
            // ColorDrawable(0) and a cache color hint of 0 are fully transparent, so a pressed
            // cell draws no highlight.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setHorizontalFadingEdgeEnabled(false);
            gridView.setVerticalFadingEdgeEnabled(false);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setCacheColorHint(0);
            adapter = new ChannelGridAdapter(getActivity(), gridView);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            getActivity().registerReceiver(refreshReceiver, new IntentFilter("action_refresh"));
            // The first load passes true, so the full-page GIF loading view is shown.
            requestChannels(true);
        } else {
            if (null != rootView.getParent())
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * flag true shows the GIF loading view over the page; pull-down refresh and load-more pass
     * false.
     */
    private void requestChannels(boolean flag) {
        // Offline path: it ends any refresh animation and clears isLoading so that a later attempt
        // can run. The error page appears only when the grid is empty; otherwise the toast alone
        // is shown.
        if (!NetUtils.checkNetwork(getActivity())) {
            showToast(R.string.no_net_tip);
            refreshGridView.onRefreshComplete();
            if (adapter.getCount() <= 0) {
                RequestResult requestResult = new RequestResult();
                ResultExpCode expCode = new ResultExpCode();
                // A locally built result carrying code "9998" lets showErrorView render the
                // no-network case without a server reply.
                expCode.errorCode = "9998";
                requestResult.setExpCode(expCode);
                this.showErrorView(channelRoot, requestResult);
            }
            isLoading = false;
        } else if (!isLoading) {
            isLoading = true;
            if (flag)
                showGifLoadingByUi(rootView, 0);
            // Refreshing always asks for items 0 to 9. Otherwise it asks for ten items from
            // startIndex: with startIndex 20, the range is 20 to 29.
            sendRequest(refreshing ? new GetChannelListRequest(handler, 0, 9, channelCodeBean.getColumnCode(), sortType) : new GetChannelListRequest(handler, startIndex, startIndex + 10 - 1, channelCodeBean.getColumnCode(), sortType));
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        isLoading = false;
        hideErrorView(channelRoot);
        refreshGridView.setVisibility(View.VISIBLE);
        if (refreshing)
            refreshGridView.onRefreshComplete();
        RequestResult requestResult = (RequestResult) msg.obj;
        if (requestResult.getResult() instanceof ChannelListHolder) {
            ChannelListHolder channelListHolder = (ChannelListHolder) requestResult.getResult();
            if (channelListHolder != null && channelListHolder.getChannelList() != null && channelListHolder.getChannelList().size() > 0) {
                // The grid is replaced only when the reply has items. An empty refresh reply keeps
                // the old items and leaves refreshing set.
                if (refreshing) {
                    adapter.clear();
                    startIndex = 0;
                    refreshing = false;
                }
                adapter.addData(channelListHolder.getChannelList());
            }
            List<ChannelInfo> list = adapter.getList();
            // Example with a total of 25: the first page brings 10 items, and since 10 < 25
            // startIndex becomes 10. The next page makes 20 < 25, so startIndex becomes 20. The
            // last page adds 5 items, making 25, which is not below the total, so finished is set.
            if (list.size() == 0) {
                showPromptView(channelRoot, R.drawable.icon_error_server, R.string.time_out_tip, R.string.refresh);
                refreshGridView.setVisibility(View.GONE);
            } else if (list.size() < channelListHolder.getTotal()) {
                startIndex = startIndex + 10;
            } else {
                refreshGridView.onRefreshComplete();
                gridView.onLoadComplete();
                finished = true;
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        refreshing = false;
        isLoading = false;
        refreshGridView.onRefreshComplete();
        if (msg != null) {
            RequestResult requestResult = (RequestResult) msg.obj;
            ResultExpCode resultExpCode = requestResult.getExpCode();
            if (adapter.getCount() <= 0) {
                refreshGridView.setVisibility(View.GONE);
                showErrorView(channelRoot, requestResult);
            } else {
                gridView.onLoadFailed();
                showToast(resultExpCode == null || StringUtil.isEmpty(resultExpCode.errorMessage) ? "" : resultExpCode.errorMessage);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's list directly.
        ChannelInfo channelInfo = adapter.getList().get(position);
        ChannelDetailActivity.launcherChannelDetailActivity(getActivity(), channelInfo.getChannelId(),"find");
    }

    @Override
    public void onRetryClick() {
        // Retries with the GIF loading view and the current paging state.
        super.onRetryClick();
        requestChannels(true);
    }

    @Override
    public void onDestroyImpl() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps that from escaping onDestroyImpl.
        try {
            if (refreshReceiver != null)
                getActivity().unregisterReceiver(refreshReceiver);
            if (adapter != null)
                adapter.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReady() {
    }

    @Override
    public boolean isFinished() {
        // Reports the finished flag through MoreGridView.OnLoadListener.
        return finished;
    }

    @Override
    public void onPullDownRefresh() {
        // Resets finished before the request, so load-more can run again after the grid is
        // refreshed.
        refreshing = true;
        finished = false;
        refreshGridView.setRefreshing();
        requestChannels(false);
    }

    @Override
    public void onPullUpRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the page at startIndex without the GIF view. The call is skipped while
        // isLoading is set.
        requestChannels(false);
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onLoadFailed() {
    }

}

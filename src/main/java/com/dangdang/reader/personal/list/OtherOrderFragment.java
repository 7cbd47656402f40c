/*
 * Pages a channel list that is either a user's channel list, via GetOrderListRequest, or a monthly
 * channel list, via GetMonthChannelListRequest, chosen by the isMonth argument. loadData sends the
 * next request, guarded by isLoading and the known total. FragmentHandler receives replies as what
 * 101 or 102, resets or appends the lists, feeds the adapter and shows empty or error views.
 * Pull-down, the refresh_channel broadcast and the application's refresh flag start over from the
 * first page, while pull-up continues after the last item. The adapter calls onClick to toggle
 * auto-buy, and that reply updates matching rows in place.
 */
package com.dangdang.reader.personal.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.OrderItem;
import com.dangdang.reader.personal.PersonalChannelListActivity;
import com.dangdang.reader.personal.PersonalChannelMonthListActivity;
import com.dangdang.reader.personal.domain.MonthIsAuto;
import com.dangdang.reader.personal.domain.MyMonthChannelHolder;
import com.dangdang.reader.request.ChangeAutoBuyMonthlyStateRequest;
import com.dangdang.reader.request.GetMonthChannelListRequest;
import com.dangdang.reader.request.GetOrderListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class OtherOrderFragment extends PersonalBaseFragment implements PullToRefreshBase.OnRefreshListener,OtherOrderAdapter.RenewListener {

    /**
     * Set when a page request goes out and cleared in the handler's 101 and 102 branches, so
     * loadData sends no second page while one is pending.
     */
    private boolean isLoading ;

    private Handler handler;
    OtherOrderAdapter adapter;
    boolean isMonth;
    private String custId;

    /**
     * Two separate stores: orderItems for the non-month list and monthChannels for the month list;
     * launchChannel reads one or the other by isMonth.
     */
    List<OrderItem> orderItems = new LinkedList<OrderItem>();
    List<MyMonthChannelHolder.ChannelListInfo> monthChannels =
            new LinkedList<MyMonthChannelHolder.ChannelListInfo>();

    // 分页信息
    private int totalNum = Integer.MAX_VALUE;
    /**
     * Month-list paging cursor, taken from the last item of the previous page and reset on every
     * restart.
     */
    private String lastModifiedDate = "";

    /**
     * Read by initData for the adapter and by loadData for the request, so it has to be set before
     * those run.
     */
    public void setCustId(String id){
        custId = id;
    }

    @Override
    protected final void configureViews() {
        // Without arguments isMonth stays false, so the plain channel list is used.
        if (getArguments() != null) {
            isMonth = getArguments().getBoolean("isMonth", false);
        }
        handler = new FragmentHandler(this);
        refreshListView.changeMode(3);
        refreshListView.setOnRefreshListener(this);
        // The month-list host gets a light grey background and a transparent selector; other hosts
        // get no dividers and an overlay scrollbar.
        if (getActivity() instanceof PersonalChannelMonthListActivity) {
            listView.setSelector(R.color.transparent);
            listView.setCacheColorHint(getResources().getColor(R.color.transparent));
            refreshListView.setBackgroundColor(0xfff5f5f5);
            listView.setBackgroundColor(0xfff5f5f5);
        } else {
            listView.setDividerHeight(0);
            listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            listView.setSelector(new ColorDrawable(0));
            listView.setCacheColorHint(0);
        }
    }


    @Override
    protected final void initData() {
        adapter = new OtherOrderAdapter(getActivity(), logTag, orderItems, listView, this);
        adapter.setCustId(custId);
        adapter.setFlag(isMonth);
        listView.setOnItemClickListener(new OtherOrderItemClickListener(OtherOrderFragment.this));
        listView.setSelector(new ColorDrawable(0));
        listView.setAdapter(adapter);
        // When the application's refresh flag is set, the first load is left to onResume, which
        // also clears the flag, so the page is not requested twice.
        if (!DDApplication.getApplication().isRefreshChannel()) {
            //这里请求网络
            loadData(true);
        }
        IntentFilter filter= new IntentFilter();
        filter.addAction("refresh_channel");
        // Registered here and unregistered in onDestroyImpl; the two have to stay paired.
        getActivity().registerReceiver(refreshReceiver, filter);

    }

    /**
     * When appending and orderItems already holds totalNum items, only the finish footer shows.
     * For example, totalNum 20 with 20 orders and isRefresh false sends nothing.
     */
    private void loadData(boolean first) {
        if (!isRefresh && !orderItems.isEmpty()
                && orderItems.size() >= totalNum) {
            refreshListView.showFinish();
            refreshListView.onRefreshComplete();
            return;
        }
        // A pending request makes this call do nothing; the refresh indicator is completed by that
        // request's reply.
        if (isLoading) return;
        isLoading = true;
        // Only first loads show the full-page gif; pull refreshes rely on the list's own
        // indicator.
        if (first) {
            showGifLoadingByUi(rootView, -1);
        }

        if (isMonth) {
            sendRequest(new GetMonthChannelListRequest(handler, lastModifiedDate));
        } else {
            long subId = 0;
            // When appending, the last order's subId is sent as the page anchor; a refresh or an
            // empty list sends 0.
            if (!orderItems.isEmpty() && !isRefresh) {
                OrderItem order = orderItems.get(orderItems.size() - 1);
                subId = order.subId;
            }
            sendRequest(new GetOrderListRequest(handler, subId,custId));
        }
    }


    @Override
    public void onDestroyImpl() {
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onReady() {}

    /**
     * Reports the total only to the two host types that show it; other hosts, such as
     * OtherMainActivity, are skipped.
     */
    private void updateTotalNum() {
        if(getActivity() instanceof PersonalChannelListActivity) {
            ((PersonalChannelListActivity) getActivity()).setTotalNum(totalNum);
        }
        if (getActivity() instanceof PersonalChannelMonthListActivity) {
            ((PersonalChannelMonthListActivity) getActivity()).setTotalNum(totalNum);
        }
    }

    @Override
    public void onRetryClick() {
        loadData(true);
        super.onRetryClick();

    }

    @Override
    public void onResume() {
        // The application-wide flag forces a full reset: the lists, cursor and adapter are cleared
        // before a first-page load, then the flag is cleared so later resumes do not reload.
        if(DDApplication.getApplication().isRefreshChannel()) {
            orderItems.clear();
            monthChannels.clear();
            lastModifiedDate = "";
            adapter.clear();
            adapter.notifyDataSetChanged();
            loadData(true);
            DDApplication.getApplication().setRefreshChannel(false);
        }
        super.onResume();
    }

    // 列表项点击时打开对应频道，position 包含列表头
    void launchChannel(int position) {
        // With one header row, tapping the first data row gives position 1 and reads index 0. A
        // position outside the list throws, and the exception is caught and printed, so the tap
        // does nothing.
        try {
            if (listView != null && listView.getHeaderViewsCount() > 0) {
                position--;
            }
            String channelId = isMonth ? "" + monthChannels.get(position).getChannelId()
                    : orderItems.get(position).id;
            LaunchUtils.launchChannel(getActivity(), channelId, "mine");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference, like the activity's handler; replies for a fragment that has
     * been collected are dropped.
     */
    private static final class FragmentHandler extends Handler {

        private final WeakReference<OtherOrderFragment> fragmentRef;

        FragmentHandler(OtherOrderFragment fragment) {
            fragmentRef = new WeakReference<OtherOrderFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            OtherOrderFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 101:
                            // arg1 is taken as the total for every 101 reply, including auto-buy
                            // replies; the month branch then overwrites it from the reply body.
                            fragment.totalNum = msg.arg1;
                            RequestResult result = (RequestResult) msg.obj;
                            fragment.hideGifLoadingByUi(fragment.rootView);
                            fragment.hideEmptyView(fragment.rootView);
                            fragment.isLoading = false;
                            fragment.refreshListView.onRefreshComplete();
                            // A refresh wipes both lists, the adapter and the cursor before the
                            // new page is added. An auto-buy reply is excluded, so it leaves the
                            // list it updates intact.
                            if (fragment.isRefresh && !"changeAutoBuyMonthlyState".equals(result.getAction())) {
                                fragment.orderItems.clear();
                                fragment.monthChannels.clear();
                                fragment.adapter.clear();
                                fragment.lastModifiedDate = "";
                            }
                            if ("myChannelList".equals(result.getAction())) {
                                List<OrderItem> data = (List<OrderItem>) result.getResult();
                                // An empty page after earlier items means the end was reached: the
                                // finish footer shows and nothing else changes. An empty first
                                // page falls through to the empty view.
                                if (data.isEmpty() && !fragment.orderItems.isEmpty()) {
                                    fragment.refreshListView.onRefreshComplete();
                                    fragment.refreshListView.showFinish();
                                } else {
                                    fragment.orderItems.addAll(data);

                                    fragment.adapter.setmList(fragment.orderItems);
                                    fragment.adapter.notifyDataSetChanged();

                                    if (fragment.orderItems.isEmpty()) {
                                        // Inside OtherMainActivity the empty view has no store
                                        // button; other hosts get one wired to goToStoreListener.
                                        if (fragment.getActivity() instanceof OtherMainActivity){
                                            fragment.showEmptyView(fragment.rootView, R.drawable.icon_empty_my_read,
                                                          R.string.otherorder_empty);
                                        } else {
                                            fragment.showEmptyView(fragment.rootView, R.drawable.icon_empty_my_read,
                                                          R.string.bar_channel_empty,R.string.go_to_store,fragment.goToStoreListener,0);

                                        }

                                    } else {
                                        fragment.hideEmptyView(fragment.rootView);
                                    }
                                }
                                fragment.updateTotalNum();
                            } else if ("getMonthlyChannelList".equals(result.getAction())) {
                                MyMonthChannelHolder resultList = (MyMonthChannelHolder) result.getResult();
                                if(resultList != null) {
                                    fragment.totalNum = resultList.getTotal();
                                    int count = resultList.getCount();
                                    // A total of zero shows the empty page, with the borrow
                                    // message in month mode.
                                    if (fragment.totalNum == 0) {
                                        if(fragment.isMonth) {
                                            fragment.showEmptyView(fragment.rootView, R.drawable.icon_empty_borrow,
                                                    R.string.personal_no_borrow,R.string.go_to_store,fragment.goToStoreListener,0);
                                        }else {
                                            fragment.showEmptyPage(fragment.rootView, R.drawable.icon_empty_my_read,
                                         			  R.string.bar_channel_empty,R.string.go_to_store,fragment.goToStoreListener);
                                        }
                                    } else {
                                        // The finish footer shows when a page is short while more
                                        // than 10 exist, or when the page is empty. For example,
                                        // total 25 with count 5 shows it; total 8 with count 8
                                        // does not.
                                        if ((fragment.totalNum > 10 && count < 10) || count == 0)
                                            fragment.refreshListView.showFinish();
                                        // The last item's lastModifiedDate becomes the cursor sent
                                        // with the next month-list request.
                                        fragment.lastModifiedDate = resultList.getChannelList().get(count-1).getLastModifiedDate() + "";
                                        fragment.monthChannels.addAll(resultList.getChannelList());
                                        // The adapter receives this page's list, while
                                        // monthChannels accumulates every page for launchChannel.
                                        fragment.adapter.setMonthList(resultList.getChannelList());
                                        fragment.adapter.notifyDataSetChanged();
                                    }

                                }
                                fragment.updateTotalNum();
                            }else if("changeAutoBuyMonthlyState".equals(result.getAction())){
                                MonthIsAuto info = (MonthIsAuto)result.getResult();
                                String channelId = info.getChannelId();
                                // The reply's channel id is compared as a string with each adapter
                                // row, and every matching index gets the new auto-buy value.
                                int i =0;
                                if(fragment.adapter.getMonthList() != null) {
                                    for (MyMonthChannelHolder.ChannelListInfo list : fragment.adapter.getMonthList()) {
                                        if (channelId.equals(list.getChannelId() + "")) {
                                            fragment.adapter.updateIsAuto(i, info.getIsAuto());
                                        }
                                        i++;
                                    }
                                }

                            }
                            break;
                        case 102:
                            RequestResult result1 = (RequestResult) msg.obj;
                            fragment.hideGifLoadingByUi(fragment.rootView);
                            fragment.isLoading = false;
                            fragment.refreshListView.onRefreshComplete();

                            // On failure, a list that already has items keeps them and only shows
                            // a toast; an empty list gets the full error view instead.
                            if (fragment.orderItems.size() > 0 || fragment.monthChannels.size() > 0) {
                                fragment.showToast(result1.getExpCode().errorMessage);
                            } else {
                                fragment.showErrorView(fragment.rootView, result1);
                            }
                            break;
                    }
                } catch (Exception e) {
                	LogM.e(fragment.logTag, e.toString());
                }
            }

        }
    }

    @Override
    public void onClick(String channelId, int position) {
        if (!NetUtils.checkNetwork(getActivity())) {
            showToast(R.string.no_net_tip);
            return;
        }
        sendRequest(new ChangeAutoBuyMonthlyStateRequest(handler,channelId,position));
    }

    @Override
    public void onPullDownRefresh() {
        // With isRefresh true, the reply clears old items first, and loadData skips the
        // end-of-list check and sends subId 0.
        isRefresh = true;
        lastModifiedDate = "";
        loadData(false);
    }

    @Override
    public void onPullUpRefresh() {
        // With isRefresh false the next page is appended: loadData checks totalNum and sends the
        // last subId, or the current cursor in month mode.
        isRefresh = false;
        loadData(false);
    }

    // 点击空页面按钮，跳转到书城
    protected View.OnClickListener goToStoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
            startActivity(intent);
        }
    };
    /**
     * A refresh_channel broadcast restarts like a pull-down, but with the full-page loading gif.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
           if(action.equals("refresh_channel")){
               isRefresh = true;
               lastModifiedDate = "";
               loadData(true);
           }
        }
    };

}

/*
 * Shows a paged list of orders or channels for the customer in custId inside a pull-to-refresh
 * list, and fetches the next page when the list is pulled up. loadOrders sends a
 * GetOrderListRequest, using the last loaded item's createDate as the paging cursor, and
 * OrderMessageHandler receives the reply on the main thread. On success the handler stores the
 * server total, then clears the list on refresh or appends to it, and shows either the list or an
 * empty view. orderItems and totalNum are the shared state. loadOrders reads them to decide
 * whether to send a request, and onResume resets them when the application-wide refresh flag is
 * set.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.domain.OrderItem;
import com.dangdang.reader.personal.OtherMainActivity;
import com.dangdang.reader.personal.PersonalChannelListActivity;
import com.dangdang.reader.personal.list.OtherOrderAdapter;
import com.dangdang.reader.request.GetOrderListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.view.MyLinearLayout;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.xingkong.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class OtherOrderFragment extends BaseReaderFragment implements MyLinearLayout.ListScrollCallback, PullToRefreshBase.OnRefreshListener {

    private View                  contentView;
    private RelativeLayout        rootLayout;
    private Handler               handler;
    private MyPullToRefreshListView pullToRefreshList;
    private ListView              listView;
    private OtherOrderAdapter     adapter;
    /**
     * This is the same list object the adapter is built with and later given through setmList, so
     * items added here appear after notifyDataSetChanged.
     */
    List<OrderItem>               orderItems   = new LinkedList<OrderItem>();
    /**
     * Starts at Integer.MAX_VALUE so the "all loaded" check in loadOrders cannot pass before the
     * first reply sets the real total from msg.arg1.
     */
    private int                   totalNum     = Integer.MAX_VALUE;
    protected View.OnClickListener emptyClickListener = new EmptyOrderClickListener(this);
    private String custId;


    /**
     * The position indexes orderItems directly, and an out-of-range position is caught and only
     * printed.
     */
    void openChannelDetail(int position) {
        try {
            Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
            intent.putExtra("channel_id", orderItems.get(position).id);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MainActivity with an extra that selects its book store tag.
     */
    void goToStore() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
        startActivity(intent);
    }

    public void setCustId(String custId) {
		this.custId = custId;
	}

	@Override
    public View onCreateViewImpl(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_order_channel_list, null);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
		// The list mode depends on the host activity, and both branches create the same view type.
		if(getActivity() instanceof OtherMainActivity){
        	pullToRefreshList = new MyPullToRefreshListView(getActivity());
        	pullToRefreshList.changeMode(2);
		}else{
        	pullToRefreshList = new MyPullToRefreshListView(getActivity());
        	pullToRefreshList.changeMode(3);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(pullToRefreshList,params);
        pullToRefreshList.setOnRefreshListener(this);
        listView = pullToRefreshList.getRefreshableView();
        // The adapter gets the same orderItems list and the inner ListView.
        adapter = new OtherOrderAdapter(getActivity(),logTag, orderItems, listView, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OrderItemClickListener(this));
		// Inside OtherMainActivity the list is registered with the host. Any other host instead
		// gets the grey background and 1 px divider set here.
		if(getActivity() instanceof OtherMainActivity){
			((OtherMainActivity)getActivity()).setList(listView, this);
		}else{
	        pullToRefreshList.setBackgroundColor(0xFFF5F5F5);
	        listView.setDivider(new ColorDrawable(0xFFCFCFCF));
	        listView.setDividerHeight(1);
	        listView.setBackgroundColor(0xFFF5F5F5);
		}

        // The handler must exist before loadOrders runs, because the request and the delayed
        // runnable are both given this handler.
        handler = new OrderMessageHandler(this);
        // When the refresh flag is set, the first load is skipped here, because onResume clears
        // state and loads in that case.
        if (!DDApplication.getApplication().isRefreshChannel()) {
            loadOrders(true);
        }
        return contentView;
    }
    
    private void loadOrders(boolean showLoading){
        // Unless refreshing, once the loaded count reaches the server total, no request is sent;
        // the retry runnable is posted after 500 ms to close the pull-to-refresh indicator.
        if (!isRefresh && orderItems.size() >= totalNum) {
            UiUtil.showToast(getActivity(), R.string.get_all_data);
            handler.postDelayed(new OrderRetryRunnable(this),500);
            return;
        }
        
        if (showLoading) {
            showGifLoadingByUi(rootLayout, Color.WHITE);
        }
        
        // A refresh, or an empty list, sends createDate 0; otherwise the last item's createDate is
        // sent as the paging cursor.
        long createDate = 0;
        // For example, with 20 items loaded and isRefresh false, the 20th item's createDate is
        // sent, so the server returns items after it.
        if (!orderItems.isEmpty() && isRefresh != true) {
            createDate = orderItems.get(orderItems.size() - 1).createDate;
        }
        sendRequest(new GetOrderListRequest(handler, createDate, custId));
    }
    
    @Override
    public void onDestroyImpl() {
    }

    @Override
    public void onReady() {
    }

    /**
     * Redraws the rows when the host reports a drag state change.
     */
    @Override
    public void OnDragStateChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Stops the host activity's refresh indicator as well as this fragment's own list, since the
     * host may own the visible pull gesture.
     */
    final void finishRefresh() {
		if(getActivity() instanceof OtherMainActivity){
			((OtherMainActivity)getActivity()).onRefreshComplete();
		}
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public void onPullDownRefresh() {
        // Setting isRefresh makes loadOrders skip the total check and send createDate 0, and it
        // makes the handler clear the list when the reply arrives.
        isRefresh = true;
        loadOrders(false);
    }

    @Override
    public void onPullUpRefresh() {
        // Appends the next page. Once orderItems.size() reaches totalNum, the total check stops
        // the request and shows a toast instead.
        isRefresh = false;
        loadOrders(false);
    }
    
    /**
     * Holds the fragment only weakly so queued replies do not keep it alive. A message that
     * arrives after the fragment is collected is dropped.
     */
    private static final class OrderMessageHandler extends Handler
    {
        private final WeakReference<OtherOrderFragment> fragmentRef;
        
        OrderMessageHandler(OtherOrderFragment fragment)
        {
            fragmentRef = new WeakReference<OtherOrderFragment>(fragment);
        }
        
        public final void handleMessage(Message msg)  
        {
            OtherOrderFragment fragment = fragmentRef.get();
            if (fragment == null)
            {
                return;
            }
            super.handleMessage(msg);
            try
            {
            switch (msg.what)
            {
                case 101:
                    // arg1 carries the server's total count. For example, with a total of 25 and
                    // 25 items held, the next pull-up shows the toast and sends no request.
                    fragment.totalNum = msg.arg1;
                    RequestResult result = (RequestResult) msg.obj;
                    fragment.hideGifLoadingByUi(fragment.rootLayout);
                    fragment.hideErrorView((RelativeLayout) fragment.contentView);
                    fragment.finishRefresh();
    				if(fragment.getActivity() instanceof PersonalChannelListActivity){
    					((PersonalChannelListActivity)fragment.getActivity()).setTotalNum(fragment.totalNum);
    				}
                    // The list is cleared only when the reply arrives, so old rows stay visible
                    // while a refresh is loading.
                    if (fragment.isRefresh) {
                        fragment.orderItems.clear();
                    }
                    List<OrderItem> itemList = (List<OrderItem>) result.getResult();
                    // 没有新的商品了
                    if (itemList.isEmpty() && !fragment.orderItems.isEmpty()) {
                        UiUtil.showToast(fragment.getActivity(), R.string.get_all_data);
                    } else {
                        fragment.orderItems.addAll(itemList);
                        fragment.adapter.setmList(fragment.orderItems);
                        fragment.adapter.notifyDataSetChanged();
                        if (fragment.orderItems.isEmpty()) {
                            fragment.showEmptyView(fragment.rootLayout, R.drawable.icon_empty_my_read, R.string.bar_channel_empty, R.string.go_to_store, fragment.emptyClickListener, 0);
                        } else {
                            fragment.hideErrorView(fragment.rootLayout);
                        }
                    }
                    
                    break;
                // On failure, a toast is shown if items are already displayed. Otherwise the error
                // view replaces the content so the user can retry.
                case 102:
                    result = (RequestResult)msg.obj;
                    fragment.hideGifLoadingByUi(fragment.rootLayout);
                    fragment.finishRefresh();
                    if (fragment.orderItems != null && fragment.orderItems.size() > 0) {
                        fragment.showToast(result.getExpCode().errorMessage);
                    } else {
                        fragment.showErrorView((RelativeLayout) fragment.contentView, result);
                    }
                    break;
            }
            }
            catch (Exception e)
            {
                // Any exception during handling, such as a bad cast of msg.obj, is logged rather
                // than rethrown.
                LogM.e(fragment.logTag, e.toString());
            }
        }
    }	
    
    @Override
    public void onRetryClick() {
        // Reloads with the loading animation before the base class handles the retry.
        loadOrders(true);
        super.onRetryClick();
    }
    
    @Override
    public void onResume() {
        // When the application flag is set, the list is cleared and totalNum is reset so the total
        // check cannot block the reload. The flag is then cleared so later resumes do not reload.
        if (DDApplication.getApplication().isRefreshChannel()) {
            orderItems.clear();
            totalNum = Integer.MAX_VALUE;
            adapter.notifyDataSetChanged();
            loadOrders(true);
            DDApplication.getApplication().setRefreshChannel(false);
        }
        super.onResume();
    }
}

/*
 * Shows the user's shipping addresses for a cart and lets them add one or pick one to use at
 * checkout. onCreateImpl builds the list with a header and starts loadAddresses. Every server
 * reply arrives through ReceivingAddressHandler, which dispatches on the reply's action name.
 * Adding an address opens the detail screen and reloads the list when it returns RESULT_OK. When
 * dealSaveShipAddress is called, the address is saved for the cart, then the order flow is
 * fetched, and the refreshed SettleAccounts is returned to the caller before this activity
 * finishes.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetOrderFlowRequest;
import com.dangdang.reader.request.GetShipAddressOptionsRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.SaveShipAddressRequest;
import com.dangdang.reader.store.adapter.ReceivingAddressAdapter;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreChooseReceivingAddressActivity extends BaseReaderActivity
{
    /**
     * Holds the activity itself; the handler also uses it for inflating views, toasts and
     * screen-size lookups.
     */
    Context                    context     = this;
    /**
     * Also passed to the adapter, and it picks the empty-view height offset in the handler.
     */
    private int                from;                        // 0:标题为收货地址,1:标题为我的收货地址并显示地址数量
    private RelativeLayout     rootLayout;
    private RelativeLayout     emptyLayout;
    private ListView           listView;
    private TextView           addressCountTv;
    private ReceivingAddressAdapter adapter;
    /**
     * This one list instance is shared with the adapter; the handler clears and refills it instead
     * of replacing it, so the adapter's reference stays current.
     */
    private List<ReceivingAddress>  addresses   = new ArrayList<ReceivingAddress>();
    private Handler            handler;
    /**
     * Its cart id is used by both the save and order-flow requests; it is replaced by the
     * getOrderFlow result and handed back to the caller.
     */
    private SettleAccounts     settleAccounts;
    private View               addAddressLayout;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.store_receiving_address_activity);
        Intent intent = getIntent();
        if(intent != null)
        {
            // Without the extra, from stays 0; without the settle_accounts extra, settleAccounts
            // stays null.
            from = intent.getIntExtra("from", 0);
            settleAccounts = (SettleAccounts) intent.getSerializableExtra("settle_accounts");
        }

        // Created before any request is sent, because loadAddresses and the save path pass this
        // handler as the reply target.
        handler = new ReceivingAddressHandler(this);

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        listView = (ListView) findViewById(R.id.listview);
        addAddressLayout = findViewById(R.id.add_address_rl);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
        TextView commonTitle = (TextView) findViewById(R.id.common_title);
        if(from == 0)
        {
            commonTitle.setText("收货地址");
        }
        else
        {
            commonTitle.setText("我的收货地址");
        }

        // The header carries both the address-count row and the empty view, so both scroll with
        // the list.
        View header = LayoutInflater.from(context).inflate(R.layout.store_receiving_address_list_header, null);
        View headerLayout = header.findViewById(R.id.address_count_rl);
        if(from == 1)
        {
            headerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            headerLayout.setVisibility(View.GONE);
        }

        addressCountTv = (TextView) header.findViewById(R.id.address_count_tv);
        emptyLayout = (RelativeLayout) header.findViewById(R.id.empty_view);

        // The list is still empty here, so the count reads 0 until the first load succeeds.
        updateAddressCount();

        // The header is added before setAdapter, which older Android ListView versions require.
        listView.addHeaderView(header);

        adapter = new ReceivingAddressAdapter(context, from, settleAccounts);
        adapter.setData(addresses);
        listView.setAdapter(adapter);

        findViewById(R.id.common_back).setOnClickListener(clickListener);
        addAddressLayout.setOnClickListener(clickListener);

        // First load; the add-address row and list are made visible only once it succeeds.
        loadAddresses();
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
                                               {
                                                   @Override
                                                   public void onClick(View v)
                                                   {
                                                       int id = v.getId();
                                                       switch (id)
                                                       {
                                                           case R.id.add_address_rl:
                                                               Intent intent = new Intent(context, StoreReceivingAddressDetailActivity.class);
                                                               // Request code 100 is matched in onActivityResult;
                                                               // only a RESULT_OK return triggers a reload.
                                                               startActivityForResult(intent, 100);
                                                               break;
                                                           case R.id.common_back:
                                                               finish();
                                                               break;
                                                           default:
                                                               break;
                                                       }
                                                   }
                                               };

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // 从收货地址详情页面返回的
        if(resultCode == Activity.RESULT_OK && requestCode == 100)
        {
            // Reloads so an address added on the detail screen shows up in the list and the count.
            loadAddresses();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRetryClick()
    {
        super.onRetryClick();
        // The error view shown after a failed list load retries through here by re-issuing the
        // list request.
        loadAddresses();
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    /**
     * Dispatches request replies by msg.what and then by
     * the action name of the RequestResult.
     */
    private final static class ReceivingAddressHandler extends Handler
    {
        /**
         * A weak reference keeps queued replies from holding on to a finished activity; replies
         * that arrive after it is collected are dropped.
         */
        private final WeakReference<StoreChooseReceivingAddressActivity> activityRef;

        ReceivingAddressHandler(StoreChooseReceivingAddressActivity activity)
        {
            activityRef = new WeakReference<StoreChooseReceivingAddressActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            StoreChooseReceivingAddressActivity activity = activityRef.get();
            if (activity == null)
            {
                return;
            }
            switch (msg.what)
            {
                case MSG_REQUEST_SUCCESS:
                {
                    if(msg.obj != null && msg.obj instanceof RequestResult)
                    {
                        RequestResult requestResult = (RequestResult)msg.obj;
                        if(requestResult != null)
                        {
                            // The error view is hidden for every successful reply, whichever
                            // action it answers.
                            activity.hideErrorView(activity.rootLayout);
                            String action = requestResult.getAction();
                            if("getShipAddressOptions".equals(action))
                            {
                                activity.hideGifLoadingByUi(activity.rootLayout);
                                ArrayList<ReceivingAddress> list = (ArrayList<ReceivingAddress>)requestResult.getResult();
                                // A null list keeps the previous addresses, but the count, empty
                                // view and adapter are still refreshed.
                                if(list!=null)
                                {
                                    activity.addresses.clear();
                                    activity.addresses.addAll(list);
                                }

                                activity.addAddressLayout.setVisibility(View.VISIBLE);
                                activity.listView.setVisibility(View.VISIBLE);
                                activity.updateAddressCount();

                                if(activity.emptyLayout!=null)
                                {
                                    // With no addresses, the empty view fills the screen minus a
                                    // fixed offset: 250dp when the count row is shown (from 1),
                                    // otherwise 150dp. For example, with a display height of
                                    // 1920px and 250dp converting to 750px, it gets 1170px.
                                    if(activity.addresses.size() == 0)
                                    {
                                        ViewGroup.LayoutParams lp = activity.emptyLayout.getLayoutParams();
                                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        if(activity.from ==  1)
                                        {
                                            lp.height = DeviceUtil.getInstance(activity.context).getDisplayHeight() - UiUtil.dip2px(activity.context, 250f);
                                        }
                                        else
                                        {
                                            lp.height = DeviceUtil.getInstance(activity.context).getDisplayHeight() - UiUtil.dip2px(activity.context, 150f);
                                        }
                                        activity.emptyLayout.setLayoutParams(lp);
                                        activity.emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        activity.emptyLayout.setVisibility(View.GONE);
                                    }
                                }

                                // Passes the same shared list again, then notifies so the rows are
                                // redrawn.
                                activity.adapter.setData(activity.addresses);
                                activity.adapter.notifyDataSetChanged();
                            }
                            else if("saveShipAddress".equals(action))
                            {
                                // 保存成功后请求流程数据,然后把该流程数据返回给结算页面
                                activity.sendRequest(new GetOrderFlowRequest(activity.settleAccounts.getCartId(), activity.handler));
                            }
                            else if("getOrderFlow".equals(action))
                            {
                                activity.hideGifLoadingByUi(activity.rootLayout);
                                Object result = requestResult.getResult();
                                if(result!=null && result instanceof SettleAccounts)
                                {
                                    // Replaces the cart data with the server's refreshed copy,
                                    // which is what gets returned to the caller.
                                    activity.settleAccounts =  (SettleAccounts)requestResult.getResult();
                                    // A null or empty order list does nothing further: loading is
                                    // already hidden, no toast is shown and the page stays open.
                                    if(activity.settleAccounts.getOrderList()!=null && activity.settleAccounts.getOrderList().size()>0)
                                    {
                                        // Only the first order is checked. Edit step 0 keeps the
                                        // user here with a toast asking them to change the
                                        // address; any other step returns the data with RESULT_OK.
                                        SettleAccountsOrder curEditOrder = activity.settleAccounts.getOrderList().get(0);
                                        int curStep = curEditOrder.getCurEditStep();
                                        if(curStep == 0)
                                        {
                                            activity.showToast("该地址有问题，更换后请重试");
                                        }
                                        else
                                        {
                                            Intent data = new Intent();
                                            data.putExtra("settle_accounts", activity.settleAccounts);
                                            activity.setResult(Activity.RESULT_OK, data);
                                            activity.finish();
                                        }
                                    }
                                }
                                else
                                {
                                    // A result that is not SettleAccounts is reported as a failed
                                    // save.
                                    activity.showToast("保存地址失败，请稍后重试");
                                }
                            }
                        }
                    }
                    break;
                }
                case MSG_REQUEST_FAIL:
                {
                    if(msg.obj != null && msg.obj instanceof RequestResult)
                    {
                        RequestResult requestResult = (RequestResult)msg.obj;
                        if(requestResult != null)
                        {
                            String action = requestResult.getAction();
                            if("getShipAddressOptions".equals(action))
                            {
                                activity.hideGifLoadingByUi(activity.rootLayout);
                                // A list-load failure shows the error view, whose retry goes
                                // through onRetryClick.
                                activity.showErrorView(activity.rootLayout, requestResult);
                            }
                            else if("saveShipAddress".equals(action))
                            {
                                activity.hideGifLoadingByUi(activity.rootLayout);
                                ResultExpCode resultExpCode = requestResult.getExpCode();
                                String message = null;
                                // Prefers the server's error message and falls back to a fixed
                                // failure text when none is given.
                                if(resultExpCode != null && !TextUtils.isEmpty(resultExpCode.errorMessage))
                                {
                                    message = resultExpCode.errorMessage;
                                }
                                else
                                {
                                    message = "保存地址失败";
                                }
                                UiUtil.showToast(activity.context, message);
                            }
                            else if("getOrderFlow".equals(action))
                            {
                                // Order-flow failure after a successful save: the user stays on
                                // this page with a retry-later toast.
                                activity.hideGifLoadingByUi(activity.rootLayout);
                                activity.showToast("保存地址失败，请稍后重试");
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void loadAddresses()
    {
        // The loading indicator shown here is hidden by both the success and failure branches for
        // getShipAddressOptions.
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new GetShipAddressOptionsRequest(handler));
    }

    private void updateAddressCount()
    {
        // The guard matters only before the header is built; the first call in onCreateImpl comes
        // after assignment.
        if(addressCountTv != null)
        {
            // The size is turned into a string by concatenation, because an int argument would be
            // taken as a resource id.
            addressCountTv.setText(""+addresses.size());
            addressCountTv.getPaint().setFakeBoldText(true);
        }
    }

    public void dealSaveShipAddress(ReceivingAddress receivingAddress)
    {
        // A null address is ignored. A successful save chains into the order-flow request in the
        // handler.
        if(receivingAddress != null)
        {
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new SaveShipAddressRequest(settleAccounts.getCartId(), receivingAddress, handler));
        }
    }
}

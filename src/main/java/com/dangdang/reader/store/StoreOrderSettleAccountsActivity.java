/*
 * Shows the checkout for a paper-book cart and takes the user through to payment. Every server
 * call goes out through sendRequest with the shared handler. The answer comes back in onSuccess or
 * onFail and is routed by its action string. The order-flow, use-points and cancel-points answers
 * each replace settleAccounts and redraw the screen. The submit answer is kept in
 * submittedAccounts, and it either opens the stock-out dialog or goes straight to payment. The
 * address and discount screens hand back an updated SettleAccounts through onActivityResult; when
 * they return none, the order flow is loaded again.
 */
package com.dangdang.reader.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.CancelPointMoneyRequest;
import com.dangdang.reader.request.GetOrderFlowRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SubmitOrderRequest;
import com.dangdang.reader.request.UsePointMoneyRequest;
import com.dangdang.reader.store.domain.PaperBookPayHolder;
import com.dangdang.reader.store.domain.PaperBookPayOrderInfo;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.store.view.StockOutDialog;
import com.dangdang.reader.store.view.StoreOrderSettleAccountsOrderListView;
import com.dangdang.reader.utils.NetUtils;

import java.util.ArrayList;

/**
 * 纸书结算：查询订单流程（一键购买的购物车或纸书购物车），显示各订单、收货地址、优惠和积分，
 * 提交订单后到纸书支付页面。提交时有缺货商品则先列出缺货商品。
 */
public class StoreOrderSettleAccountsActivity extends BaseReaderActivity {

    /**
     * All four codes are handled the same way in onActivityResult: take the returned checkout, or
     * reload when none comes back.
     */
    private static final int REQUEST_SEND_AND_PAY_TYPE = 101;
    private static final int REQUEST_INVOICE_TYPE = 102;
    private static final int REQUEST_ADDRESS = 103;
    private static final int REQUEST_FAVORABLE = 104;

    /**
     * Kept in a field so that onDestroyImpl can dismiss it.
     */
    StockOutDialog confirmDialog;
    private RelativeLayout rootLayout;
    /**
     * Read from the launching intent and sent unchanged with both the order-flow and the submit
     * request; getStringExtra gives null when the extra is absent.
     */
    private String oneKeyBuyCartId;
    /**
     * Null until the first order-flow answer succeeds; every user action returns early while it is
     * null.
     */
    private SettleAccounts settleAccounts;
    /**
     * Kept apart from settleAccounts so that payment uses the orders as submitted, which leave out
     * out-of-stock items.
     */
    private SettleAccounts submittedAccounts;
    private StoreOrderSettleAccountsOrderListView orderListView;
    /**
     * One listener serves every button and is also handed to the stock-out dialog.
     */
    private View.OnClickListener clickListener = new SettleAccountsClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_order_settle_accounts_activity);
        oneKeyBuyCartId = getIntent().getStringExtra("one_key_buy_cart_id");
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.store_settle_accounts_title);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        findViewById(R.id.address_rl).setOnClickListener(clickListener);
        findViewById(R.id.favorable_rl).setOnClickListener(clickListener);
        findViewById(R.id.integral_btn).setOnClickListener(clickListener);
        findViewById(R.id.submit_order_tv).setOnClickListener(clickListener);
        orderListView = (StoreOrderSettleAccountsOrderListView) findViewById(R.id.order_list_view);
        // Called last, after the views are found, because the answer fills orderListView and the
        // text views.
        loadOrderFlow();
    }

    void loadOrderFlow() {
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new GetOrderFlowRequest(oneKeyBuyCartId, handler));
    }

    void chooseAddress() {
        if (settleAccounts == null) {
            return;
        }
        Intent intent = new Intent(this, StoreChooseReceivingAddressActivity.class);
        // The chosen screen returns an updated checkout under the same "settle_accounts" key,
        // which onActivityResult reads.
        intent.putExtra("settle_accounts", settleAccounts);
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    void chooseFavorable() {
        if (settleAccounts == null) {
            return;
        }
        Intent intent = new Intent(this, StoreChooseFavorableTypeActivity.class);
        intent.putExtra("settle_accounts", settleAccounts);
        startActivityForResult(intent, REQUEST_FAVORABLE);
    }

    /**
     * 积分抵现：已用则取消，未用则按可抵最大金额使用
     */
    void switchIntegral() {
        if (settleAccounts == null) {
            return;
        }
        showGifLoadingByUi(rootLayout, -1);
        // The choice rests on custPointUsed: at 0, the points are applied at getPointMaxAmonut();
        // at any value above 0, they are cancelled. Either answer replaces settleAccounts, so the
        // button's selected state follows the server.
        if (settleAccounts.getCustPointUsed() > 0) {
            sendRequest(new CancelPointMoneyRequest(settleAccounts.getCartId(), handler));
        } else {
            sendRequest(new UsePointMoneyRequest(settleAccounts.getCartId(), settleAccounts.getPointMaxAmonut(), handler));
        }
    }

    void submitOrder() {
        if (settleAccounts == null) {
            return;
        }
        // Submitting is the only action here that checks the network first; the other calls report
        // failure through onFail.
        if (!NetUtils.checkNetwork(this)) {
            showToast(R.string.no_net_tip);
            return;
        }
        showGifLoadingByUi(rootLayout, -1);
        // Submits by oneKeyBuyCartId, the same id the order flow was loaded with, not by
        // settleAccounts' cart id.
        sendRequest(new SubmitOrderRequest(oneKeyBuyCartId, handler));
    }

    /**
     * 提交后的订单去支付（缺货商品不在其中）
     */
    void paySubmittedOrder() {
        if (submittedAccounts == null) {
            return;
        }
        // finish() removes this screen, so going back from payment does not return to a cart that
        // has already been submitted.
        StorePaperPayActivity.launch(this, buildPayHolder(submittedAccounts), 0);
        finish();
    }

    /**
     * Copies the grand order's id, payable amount and present bell, then one PaperBookPayOrderInfo
     * per order. isMultiOrder is true only for two or more orders: three orders give true, one
     * gives false. A null order list gives an empty list and false.
     */
    static PaperBookPayHolder buildPayHolder(SettleAccounts accounts) {
        PaperBookPayHolder payHolder = new PaperBookPayHolder();
        payHolder.setGrandOrderId(accounts.getGrandOrderId());
        payHolder.setPaymentAmount(accounts.getPayableAmount());
        payHolder.setPresentBell(accounts.getPresentBell());
        ArrayList<PaperBookPayOrderInfo> orderList = new ArrayList<PaperBookPayOrderInfo>();
        if (accounts.getOrderList() != null) {
            for (SettleAccountsOrder order : accounts.getOrderList()) {
                PaperBookPayOrderInfo orderInfo = new PaperBookPayOrderInfo();
                orderInfo.setOrderId(order.getOrderSequenceId());
                orderInfo.setPaymentAmount(order.getOrderPayableAmount());
                orderInfo.setSender(order.getShipName());
                orderInfo.setPayId(order.getPayId());
                orderInfo.setPayType(order.getPayType());
                orderInfo.setPayName(order.getPayTypeName());
                orderInfo.setIsHasPresaleProduct(order.isHasPresaleProduct());
                orderList.add(orderInfo);
            }
        }
        payHolder.setIsMultiOrder(orderList.size() > 1);
        payHolder.setOrderList(orderList);
        return payHolder;
    }

    private void refreshUi() {
        // Needs a non-null settleAccounts with at least one order, because get(0) below throws on
        // an empty list.
        orderListView.setData(settleAccounts, settleAccounts.getOrderList());
        orderListView.initUi();
        ((TextView) findViewById(R.id.payable_tv)).setText(getString(R.string.store_settle_accounts_payable,
                settleAccounts.getPayableAmount()));
        findViewById(R.id.integral_btn).setSelected(settleAccounts.getCustPointUsed() > 0);
        // the orders' receiving address (the one chosen, or the user's default) as the address list shows it
        SettleAccountsOrder order = settleAccounts.getOrderList().get(0);
        // When the order has no address, address_tv keeps whatever text it had before.
        if (order.isHasAddress()) {
            // Uses the mobile number and falls back to the landline when the mobile is null or
            // empty.
            String phone = TextUtils.isEmpty(order.getShipMb()) ? order.getShipTel() : order.getShipMb();
            ((TextView) findViewById(R.id.address_tv)).setText(order.getShipName() + "  " + phone + "\n"
                    + order.getProvinceName() + "  " + order.getCityName() + "  " + order.getTownName() + "  "
                    + order.getShipAddress());
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        // The loading view is hidden before the type check, so it clears for every message.
        hideGifLoadingByUi(rootLayout);
        if (!(msg.obj instanceof RequestResult)) {
            return;
        }
        RequestResult requestResult = (RequestResult) msg.obj;
        String action = requestResult.getAction();
        if (SubmitOrderRequest.ACTION_SUBMIT_ORDER.equals(action)) {
            submittedAccounts = (SettleAccounts) requestResult.getResult();
            ArrayList<?> stockOut = submittedAccounts.getStockOutCartItemList();
            // A non-empty stock-out list holds payment back until the user answers the dialog.
            if (stockOut != null && stockOut.size() > 0) {
                confirmDialog = new StockOutDialog(this, submittedAccounts, clickListener);
                confirmDialog.showDialog();
            } else {
                paySubmittedOrder();
            }
        } else if (GetOrderFlowRequest.ACTION_GET_ORDER_FLOW.equals(action)
                || UsePointMoneyRequest.ACTION_USE_POINT_MONEY.equals(action)
                || CancelPointMoneyRequest.ACTION_CANCEL_POINT_MONEY.equals(action)) {
            // Each of these three answers carries the whole checkout, so the screen is rebuilt
            // from it.
            settleAccounts = (SettleAccounts) requestResult.getResult();
            refreshUi();
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        hideGifLoadingByUi(rootLayout);
        if (!(msg.obj instanceof RequestResult)) {
            return;
        }
        RequestResult requestResult = (RequestResult) msg.obj;
        // Only a failed first load shows the error view, whose retry calls onRetryClick. Other
        // failures leave the current screen as it is and show a toast only when an exception code
        // is present.
        if (GetOrderFlowRequest.ACTION_GET_ORDER_FLOW.equals(requestResult.getAction())) {
            showErrorView(rootLayout, requestResult);
        } else if (requestResult.getExpCode() != null) {
            showToast(requestResult.getExpCode().errorMessage);
        }
    }

    @Override
    protected void onRetryClick() {
        hideErrorView(rootLayout);
        loadOrderFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen leaves the current checkout untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SEND_AND_PAY_TYPE:
            case REQUEST_INVOICE_TYPE:
            case REQUEST_ADDRESS:
            case REQUEST_FAVORABLE:
                // The invoice screen hands back no order: the order is asked for again.
                SettleAccounts accounts = data == null ? null : (SettleAccounts) data.getSerializableExtra("settle_accounts");
                if (accounts != null) {
                    settleAccounts = accounts;
                    refreshUi();
                } else {
                    loadOrderFlow();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroyImpl() {
        // Dismissed here so that the dialog does not outlive the activity's window.
        if (confirmDialog != null) {
            confirmDialog.hideDialog();
        }
    }
}

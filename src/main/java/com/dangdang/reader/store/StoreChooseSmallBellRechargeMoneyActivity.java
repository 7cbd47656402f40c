/*
 * Takes one payment method through choosing an amount, ordering, paying and confirming the
 * recharge. All three requests answer through the base handler, and onSuccess and onFail tell them
 * apart by action. The state shared between steps is selectedItem, which is either the passed
 * amount or the tapped one, and orderNo, which is set when the order comes back. pay and
 * onRechargeSuccess read both, so they may only run after the order step. The payment managers
 * report back through callbacks that are given this activity.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.pay.alipay.AliPayManager;
import com.dangdang.pay.wxpay.WxPayManager;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.request.ConsumerDepositRequest;
import com.dangdang.reader.request.GetDepositShowViewRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SaveSmsOrderRequest;
import com.dangdang.reader.store.adapter.SmallBellRechargeMoneyAdapter;
import com.dangdang.reader.store.domain.SmallBellRechargePayment;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择充值金额并充值：金额已定（带套餐id）时只显示这一项，否则按支付方式列出可充值的金额。
 * 充值先下充值订单，再交给支付方式（微信 1017，其余走支付宝）；支付答已支付后向服务器确认充值，
 * 确认成功后以 RESULT_OK 结束。
 */
public class StoreChooseSmallBellRechargeMoneyActivity extends BaseReaderActivity {

    private static final String EXTRA_PAYMENT = "extra_payment";
    private static final String EXTRA_PAYMENT_MONEY = "extra_payment_money";
    private static final String EXTRA_BOOKS = "extra_books";
    private static final String EXTRA_SOURCE = "extra_source";
    private static final String EXTRA_PAGE_SOURCE = "extra_page_source";
    /**
     * Only this payment id goes to WeChat pay; every other id goes to Alipay.
     */
    private static final int PAYMENT_ID_WEIXIN = 1017;

    RelativeLayout loadingView;
    /**
     * This starts as the amount passed in, which may be null. dealItemCkick replaces it before
     * ordering, and pay and onRechargeSuccess read it afterwards.
     */
    SmallBellRechargePaymentMoney selectedItem;
    private SmallBellRechargePayment payment;
    private ArrayList<StoreEBook> storeEBooks;
    private String source;
    private int pageSource;
    /**
     * Null until the SaveSmsOrderRequest result arrives; both the payment and the confirmation use
     * it.
     */
    private String orderNo;
    /**
     * The adapter holds this same instance, so the amount list is refilled in place.
     */
    private List<SmallBellRechargePaymentMoney> moneyList = new ArrayList<SmallBellRechargePaymentMoney>();
    private SmallBellRechargeMoneyAdapter adapter;
    /**
     * Kept in a field so onDestroyImpl can cancel a WeChat payment still in progress; the Alipay
     * manager lives only inside pay.
     */
    private WxPayManager wxPayManager;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_choose_small_bell_recharge_money_activity);
        Intent intent = getIntent();
        payment = (SmallBellRechargePayment) intent.getSerializableExtra(EXTRA_PAYMENT);
        selectedItem = (SmallBellRechargePaymentMoney) intent.getSerializableExtra(EXTRA_PAYMENT_MONEY);
        storeEBooks = (ArrayList<StoreEBook>) intent.getSerializableExtra(EXTRA_BOOKS);
        source = intent.getStringExtra(EXTRA_SOURCE);
        pageSource = intent.getIntExtra(EXTRA_PAGE_SOURCE, 0);

        loadingView = (RelativeLayout) findViewById(R.id.root_rl);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.recharge_money_title);
        findViewById(R.id.common_back).setOnClickListener(new RechargeMoneyBackClickListener(this));

        ListView listView = (ListView) findViewById(R.id.recharge_money_list);
        adapter = new SmallBellRechargeMoneyAdapter(this);
        adapter.setData(moneyList);
        listView.setAdapter(adapter);

        TextView fixedMoney = (TextView) findViewById(R.id.recharge_money_tv);
        // Fixed mode needs a passed amount with a non-empty relation product id, the id the order
        // request sends; otherwise the list for the payment method is loaded.
        if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getRelationProductId())) {
            // 金额已定：只充这一项
            listView.setVisibility(View.GONE);
            fixedMoney.setVisibility(View.VISIBLE);
            // The deposit money is divided by 100 for display, so 600 shows as 6.0 beside the read
            // price.
            fixedMoney.setText(getString(R.string.recharge_money_fixed, selectedItem.getDepositReadPrice(),
                    selectedItem.getDepositMoney() / 100f));
            fixedMoney.setOnClickListener(new RechargeMoneyItemClickListener(this));
        } else {
            fixedMoney.setVisibility(View.GONE);
            loadMoneyList();
        }
    }

    private void loadMoneyList() {
        // Without a payment there is no id to ask for, so no loading view shows and the list stays
        // empty.
        if (payment == null) {
            return;
        }
        showGifLoadingByUi(loadingView, -1);
        sendRequest(new GetDepositShowViewRequest(payment.getPaymentId(), handler));
    }

    /**
     * 选中一个金额：先下充值订单
     */
    public void dealItemCkick(SmallBellRechargePaymentMoney money) {
        // Both are required, because the order, payment and confirmation steps read the amount's
        // product id and the method's payment id.
        if (money == null || payment == null) {
            return;
        }
        // The network is checked before the loading view and the request, so an offline tap only
        // shows a toast.
        if (!NetUtils.checkNetwork(this)) {
            showToast(R.string.no_net_tip);
            return;
        }
        // Stored before the request, because the order reply carries only the order number and pay
        // takes the amount from here.
        selectedItem = money;
        showGifLoadingByUi(loadingView, -1);
        sendRequest(new SaveSmsOrderRequest(money.getRelationProductId(), handler));
    }

    private void pay() {
        // The same division by 100: a deposit money of 1200 is handed to the payment manager as
        // 12.0.
        float amount = selectedItem.getDepositMoney() / 100f;
        // For example, order "A1" and product "P2" give "depositOrderNo=A1&relationProductId=P2".
        String orderInfo = "depositOrderNo=" + orderNo + "&relationProductId=" + selectedItem.getRelationProductId();
        if (payment.getPaymentId() == PAYMENT_ID_WEIXIN) {
            // No WeChat callback will come if it is unsupported, so the loading view shown before
            // pay is hidden here.
            if (!WxPayManager.isWXPaySupport(this)) {
                hideGifLoadingByUi(loadingView);
                showToast(R.string.weixin_pay_not_support);
                return;
            }
            wxPayManager = new WxPayManager(this);
            wxPayManager.setOnWXResultListener(new VirtualCoinRechargeCallback(this));
            wxPayManager.wxPayHandle(orderNo, orderInfo, amount, true);
        } else {
            AliPayManager aliPayManager = new AliPayManager(this);
            aliPayManager.setOnAlixResultListener(new RechargeResultCallback(this));
            aliPayManager.alixPayHandle(orderNo, orderInfo, amount, true);
        }
    }

    /**
     * 支付方式答已支付：向服务器确认充值
     */
    void onRechargeSuccess() {
        showGifLoadingByUi(loadingView, -1);
        // The confirmation sends the same order number, product id and payment id that the order
        // and the payment used.
        sendRequest(new ConsumerDepositRequest(orderNo, selectedItem.getRelationProductId(),
                payment.getPaymentId(), handler));
    }

    void notifyRechargeSuccess() {
        showToast(R.string.recharge_success);
        // Refreshing the user info makes the recharged balance visible elsewhere.
        UserInfoRefresher.refreshUserInfo(this);
    }

    void finishWithRecharge() {
        Intent data = new Intent();
        // These are the first page's extra keys too, so StoreChooseSmallBellRechargeActivity can
        // pass this data on to its own caller.
        data.putExtra(EXTRA_BOOKS, storeEBooks);
        data.putExtra(EXTRA_SOURCE, source);
        data.putExtra(EXTRA_PAGE_SOURCE, pageSource);
        setResult(RESULT_OK, data);
        finish();
    }

    void showRechargeFailed() {
        showToast(R.string.recharge_failed);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        // Every message hides the loading view first; the order branch shows it again for the
        // payment step.
        hideGifLoadingByUi(loadingView);
        if (!(msg.obj instanceof RequestResult)) {
            return;
        }
        RequestResult requestResult = (RequestResult) msg.obj;
        String action = requestResult.getAction();
        if (GetDepositShowViewRequest.ACTION_GET_DEPOSIT_SHOW_VIEW.equals(action)) {
            moneyList.clear();
            moneyList.addAll((List<SmallBellRechargePaymentMoney>) requestResult.getResult());
            adapter.setData(moneyList);
            adapter.notifyDataSetChanged();
        } else if (SaveSmsOrderRequest.ACTION_SAVE_SMS_ORDER.equals(action)) {
            orderNo = (String) requestResult.getResult();
            // Shown again because it was just hidden above and the payment step is still running.
            showGifLoadingByUi(loadingView, -1);
            pay();
        } else if (ConsumerDepositRequest.ACTION_CONSUMER_DEPOSIT.equals(action)) {
            notifyRechargeSuccess();
            // The toast and user-info refresh run before finish, so they happen while this page is
            // still alive.
            finishWithRecharge();
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        hideGifLoadingByUi(loadingView);
        if (!(msg.obj instanceof RequestResult)) {
            return;
        }
        RequestResult requestResult = (RequestResult) msg.obj;
        // Only a failed amount list gets the retry view; order or confirmation failures just toast
        // and leave the list usable for another try.
        if (GetDepositShowViewRequest.ACTION_GET_DEPOSIT_SHOW_VIEW.equals(requestResult.getAction())) {
            showErrorView(loadingView, requestResult);
        } else {
            showRechargeFailed();
        }
    }

    @Override
    protected void onRetryClick() {
        hideErrorView(loadingView);
        // A retry reloads only the amount list, the one request that shows an error view.
        loadMoneyList();
    }

    @Override
    protected void onDestroyImpl() {
        if (wxPayManager != null) {
            // Only a WeChat payment is cancelled, and only if pay created its manager.
            wxPayManager.cancelCommanding();
        }
    }

    /**
     * Started for a result, so its RESULT_OK returns to the launching page's onActivityResult.
     */
    public static void launch(Activity activity, SmallBellRechargePayment payment, SmallBellRechargePaymentMoney paymentMoney,
                              ArrayList<StoreEBook> storeEBooks, String source, int requestCode, int pageSource) {
        Intent intent = new Intent(activity, StoreChooseSmallBellRechargeMoneyActivity.class);
        intent.putExtra(EXTRA_PAYMENT, payment);
        intent.putExtra(EXTRA_PAYMENT_MONEY, paymentMoney);
        intent.putExtra(EXTRA_BOOKS, storeEBooks);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_PAGE_SOURCE, pageSource);
        activity.startActivityForResult(intent, requestCode);
    }
}

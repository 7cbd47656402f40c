/*
 * Picks a recharge method when the balance cannot cover an ebook purchase. Loading always starts
 * with the invite-activity query, and loadData picks the subscriber by whether a PaySelectWay was
 * passed in. With one, the price to recharge and the usable balance are known at once. Without
 * one, a MultiPayRequest result reaching onSuccess goes to onPayHolder. That method either opens
 * StoreEBookPayActivity or builds a PaySelectWay from the order and then requests the payment
 * list. A chosen method hands the difference to RechargeHelper, and a RESULT_OK from recharging or
 * paying closes this page with RESULT_OK.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.pay.RechargeHelper;
import com.dangdang.reader.pay.domain.PayHolder;
import com.dangdang.reader.pay.domain.PaySelectWay;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.request.GetPaymentRequest;
import com.dangdang.reader.request.MultiPayRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.adapter.PayGroupAdapter;
import com.dangdang.reader.store.adapter.SmallBellPaymentAdapter;
import com.dangdang.reader.store.domain.SmallBellRechargePayment;
import com.dangdang.reader.store.domain.StoreEBook;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 余额不足时选择充值方式购买电子书：列出充值方式，充值差额（应付减可用余额）。
 * 没有带来支付方式（多本购买）时先查询订单，余额够则转到电子书支付页面。
 * 充值完成或支付页面答 RESULT_OK 时以 RESULT_OK 结束。
 */
public class StoreEBookChoosePayActivity extends BaseReaderActivity {

    private static final String EXTRA_BOOKS = "extra_books";
    private static final String EXTRA_SELECT_WAY = "extra_select_way";
    /**
     * This is the usable balance shown beside the price. It reads 0 when absent, and onPayHolder
     * overwrites it with the balance it computes.
     */
    private static final String EXTRA_CAN_PAY_DD = "extra_can_pay_dd";
    /** The request code RechargeHelper opens the recharge money page with. */
    private static final int REQUEST_RECHARGE = 1;
    /**
     * The code for StoreEBookPayActivity; in onActivityResult it closes this page the same way a
     * recharge code does.
     */
    private static final int REQUEST_PAY = 100;

    ArrayList<StoreEBook> books;
    /**
     * When the payment list arrives, this decides whether the invite-friend entry shows; it stays
     * false until something sets it.
     */
    boolean inviteActivityOpen;
    List<Subscription> subscriptions = new LinkedList<Subscription>();
    List<SmallBellRechargePayment> rechargePayments = new ArrayList<SmallBellRechargePayment>();
    private RelativeLayout rootLayout;
    /**
     * Null means a multi-book order whose price is still unknown, and onPayHolder creates it. Its
     * price is a string holding the bells to recharge.
     */
    private PaySelectWay selectWay;
    private int canPayDD;
    private SmallBellPaymentAdapter paymentAdapter;
    private PayGroupAdapter payGroupAdapter;
    /**
     * Remembered so the buy button can repeat the last picked method.
     */
    private SmallBellRechargePayment selectedPayment;
    /**
     * -1 means no coupon; a group click resets it, and a child click stores the child's position
     * within its group.
     */
    private int selectedCouponIndex = -1;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_ebook_choose_pay_activity);
        books = (ArrayList<StoreEBook>) getIntent().getSerializableExtra(EXTRA_BOOKS);
        selectWay = (PaySelectWay) getIntent().getSerializableExtra(EXTRA_SELECT_WAY);
        canPayDD = getIntent().getIntExtra(EXTRA_CAN_PAY_DD, 0);

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.store_choose_pay_title);
        ChoosePayClickListener clickListener = new ChoosePayClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        findViewById(R.id.buy_tv).setOnClickListener(clickListener);
        findViewById(R.id.invite_friend_tv).setOnClickListener(new InviteFriendClickListener2(this));

        ListView listView = (ListView) findViewById(R.id.recharge_type_list);
        // ListView counts header views in the positions it reports to its item click listener, so
        // the first payment arrives as position 1.
        listView.addHeaderView(new View(this));
        listView.addFooterView(new View(this));
        paymentAdapter = new SmallBellPaymentAdapter(this);
        paymentAdapter.setData(rechargePayments);
        listView.setAdapter(paymentAdapter);
        listView.setOnItemClickListener(new ChoosePayItemClickListener(this));
        // This adapter is not attached to any view here; onPayHolder fills it with coupons, and
        // group and child clicks change its selection.
        payGroupAdapter = new PayGroupAdapter(this);

        // With no PaySelectWay the price stays empty until onPayHolder sets one and calls
        // showPrice again.
        showPrice();
        loadData();
    }

    private void loadData() {
        showGifLoadingByUi(rootLayout, -1);
        // Both branches run the same activity query; only the subscriber that continues afterwards
        // differs.
        if (selectWay == null) {
            subscriptions.add(DangApiManager.getService().getActivityInfo()
                    .flatMap(DangApiManager.resultHandler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MultiPayAfterActivitySubscriber(this)));
        } else {
            subscriptions.add(DangApiManager.getService().getActivityInfo()
                    .flatMap(DangApiManager.resultHandler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PaymentAfterActivitySubscriber(this)));
        }
    }

    private void showPrice() {
        TextView priceView = (TextView) findViewById(R.id.price_tv);
        if (selectWay == null) {
            priceView.setText("");
        } else {
            // The format gets the price string and the balance, for example "15" and 25.
            priceView.setText(getString(R.string.store_choose_pay_price, selectWay.getPrice(), canPayDD));
        }
    }

    /** 应付差额（小铃铛） */
    private int getRechargePrice() {
        // "30" gives 30; a missing or non-numeric price, or any other failure, gives 0.
        try {
            return Integer.parseInt(selectWay.getPrice());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 选中一种充值方式：充值差额
     */
    void onPaySuccessed(SmallBellRechargePayment payment) {
        selectedPayment = payment;
        // Without a PaySelectWay the amount is not known yet, so the choice is only remembered for
        // the buy button.
        if (selectWay == null) {
            return;
        }
        // RechargeHelper gets the difference, the chosen method, the books, source "buyBook" and
        // page source 0.
        new RechargeHelper(this).getRecharge(getRechargePrice(), payment, books, "buyBook", 0);
    }

    void onBuyClicked() {
        // With no method picked the user is prompted instead.
        if (selectedPayment == null) {
            showToast(R.string.store_choose_pay_type_prompt);
            return;
        }
        onPaySuccessed(selectedPayment);
    }

    public void onGroupClick(int position) {
        // A group click selects that group and clears any coupon chosen earlier.
        payGroupAdapter.setSelectData(position);
        selectedCouponIndex = -1;
        payGroupAdapter.notifyDataSetChanged();
    }

    public void onChildClick(int groupPosition, int childPosition) {
        payGroupAdapter.setSelectData(groupPosition);
        selectedCouponIndex = childPosition;
        payGroupAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideGifLoadingByUi(rootLayout);
        if (!(msg.obj instanceof RequestResult)) {
            return;
        }
        RequestResult requestResult = (RequestResult) msg.obj;
        String action = requestResult.getAction();
        if (GetPaymentRequest.ACTION_GET_PAYMENT.equals(action)) {
            rechargePayments.clear();
            // The list is replaced in place, so a reload does not list the methods twice.
            rechargePayments.addAll((List<SmallBellRechargePayment>) requestResult.getResult());
            paymentAdapter.notifyDataSetChanged();
            // The invite entry shows or hides only once the payment list is there.
            findViewById(R.id.invite_friend_tv).setVisibility(inviteActivityOpen ? View.VISIBLE : View.GONE);
        } else if (MultiPayRequest.ACTION.equals(action)) {
            onPayHolder((PayHolder) requestResult.getResult());
        }
    }

    /**
     * 多本购买的订单：余额够时转到支付页面，否则充值差额
     */
    private void onPayHolder(PayHolder payHolder) {
        Account account = payHolder.getAccount();
        // A missing account counts as a balance of 0, so the whole payable amount is recharged.
        int balance = 0;
        if (account != null) {
            // The two account balances are added; for example 20 in the master account and 5 in
            // the attached one give 25.
            balance = account.getMasterAccountMoney() + account.getAttachAccountMoney();
        }
        int payable = payHolder.geteBookOrderHolder().getPayable();
        // Enough balance means no recharge: for example, payable 25 and balance 25 open the pay
        // page with REQUEST_PAY.
        if (balance >= payable) {
            StoreEBookPayActivity.launch(this, books, payHolder, REQUEST_PAY);
            return;
        }
        selectWay = new PaySelectWay();
        // For example, payable 40 and balance 25 give price "15" and canPayDD 25; a total price of
        // 50 gives a discount of 10.
        selectWay.setPrice(String.valueOf(payable - balance));
        selectWay.setDiscount(payHolder.geteBookOrderHolder().getTotalPrice() - payable);
        selectWay.setKey(payHolder.geteBookOrderHolder().getKey());
        canPayDD = balance;
        // The groups start empty, and only the order's valid coupons are passed.
        payGroupAdapter.setData(new ArrayList<com.dangdang.reader.pay.domain.PayGroupEntity>(), payHolder.getValidCoupon());
        showPrice();
        // onSuccess hid the loading view before calling here, so it is shown again while the
        // payment list loads through the handler.
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new GetPaymentRequest(handler));
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        hideGifLoadingByUi(rootLayout);
        if (msg.obj instanceof RequestResult) {
            // Every failed handler request shows the error view, and its retry restarts from
            // loadData.
            showErrorView(rootLayout, (RequestResult) msg.obj);
        }
    }

    @Override
    protected void onRetryClick() {
        hideErrorView(rootLayout);
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_RECHARGE || requestCode == REQUEST_PAY) && resultCode == RESULT_OK) {
            // Unlike the recharge pages, no data is passed back; the caller only gets RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroyImpl() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    public static void launch(Activity activity, ArrayList<StoreEBook> books, PaySelectWay selectWay,
                              int canPayDD, int requestCode) {
        // A null activity or an empty book list means nothing opens, so this launch never starts
        // the page without books.
        if (activity == null || books == null || books.size() == 0) {
            return;
        }
        Intent intent = new Intent(activity, StoreEBookChoosePayActivity.class);
        intent.putExtra(EXTRA_BOOKS, books);
        // A null selectWay here puts the page on the multi-book order path.
        intent.putExtra(EXTRA_SELECT_WAY, selectWay);
        intent.putExtra(EXTRA_CAN_PAY_DD, canPayDD);
        activity.startActivityForResult(intent, requestCode);
    }
}

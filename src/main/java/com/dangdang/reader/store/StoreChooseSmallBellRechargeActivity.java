/*
 * Lets the user pick a small-bell recharge method and passes that choice to the recharge money
 * page, along with the amount, books, source and page source this page was opened with. Loading
 * starts with the invite-activity query through DangApiManager. Payment-list results reach
 * onSuccess through the handler, refill paymentItems, which the adapter already holds, and show
 * the invite entry only when isActivityOpen is set. When the money page answers RESULT_OK, this
 * page hands that data back to its own caller and closes. Every Rx subscription is kept so that
 * onDestroyImpl can cancel it.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.request.GetPaymentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.adapter.SmallBellPaymentAdapter;
import com.dangdang.reader.store.domain.SmallBellRechargePayment;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.store.domain.StoreEBook;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 选择小铃铛充值方式：列出充值方式，点中一项后到充值金额页面。
 * 充值完成（金额页面答 RESULT_OK）时本页也以 RESULT_OK 结束，调用方据此继续（购买、打赏、包月）。
 */
public class StoreChooseSmallBellRechargeActivity extends BaseReaderActivity {

    /**
     * These keys carry the same strings as the money page's keys, so the data that page returns on
     * RESULT_OK uses the names this page was launched with.
     */
    private static final String EXTRA_PAYMENT_MONEY = "extra_payment_money";
    private static final String EXTRA_BOOKS = "extra_books";
    private static final String EXTRA_SOURCE = "extra_source";
    private static final String EXTRA_PAGE_SOURCE = "extra_page_source";
    /**
     * onActivityResult reacts only to this code, so results from any other launched page leave
     * this page open.
     */
    private static final int REQUEST_RECHARGE_MONEY = 1;

    RelativeLayout rootLayout;
    /** The handler the payment list request answers to. */
    Handler payType;
    /**
     * onSuccess reads this to decide whether the invite-friend entry shows; it stays false until
     * something sets it.
     */
    boolean isActivityOpen;
    /**
     * Every Rx subscription started here is added so onDestroyImpl can unsubscribe it; otherwise a
     * late activity result would still reach this finished page.
     */
    List<Subscription> subscriptions = new LinkedList<Subscription>();
    /**
     * The adapter is given this same instance in onCreateImpl, so onSuccess refills it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    List<SmallBellRechargePayment> paymentItems = new ArrayList<SmallBellRechargePayment>();
    private SmallBellPaymentAdapter adapter;
    private SmallBellRechargePaymentMoney paymentMoney;
    private ArrayList<StoreEBook> storeEBooks;
    private String source;
    private int pageSource;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_choose_small_bell_recharge_activity);
        // payType and the base class handler are the same Handler object from here on.
        payType = handler;
        Intent intent = getIntent();
        // The two-argument launch puts null money and books and an empty source, so these fields
        // may be null; they are passed to the money page unchanged.
        paymentMoney = (SmallBellRechargePaymentMoney) intent.getSerializableExtra(EXTRA_PAYMENT_MONEY);
        storeEBooks = (ArrayList<StoreEBook>) intent.getSerializableExtra(EXTRA_BOOKS);
        source = intent.getStringExtra(EXTRA_SOURCE);
        // A missing page source reads as 0, the same value the shorter launch overloads put in.
        pageSource = intent.getIntExtra(EXTRA_PAGE_SOURCE, 0);

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.plan_recharge_type_title);
        SmallBellRechargeClickListener clickListener = new SmallBellRechargeClickListener(this);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        findViewById(R.id.invite_friend_tv).setOnClickListener(new InviteFriendClickListener(this));

        ListView listView = (ListView) findViewById(R.id.recharge_type_list);
        adapter = new SmallBellPaymentAdapter(this);
        adapter.setData(paymentItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SmallBellPaymentItemClickListener(this));

        // The loading view shown by loadActivityInfo is hidden again by onSuccess or onFail.
        loadActivityInfo();
    }

    /**
     * 先查询邀请活动是否开启，再查询支付方式
     */
    private void loadActivityInfo() {
        showGifLoadingByUi(rootLayout, -1);
        Subscription subscription = DangApiManager.getService().getActivityInfo()
                .flatMap(DangApiManager.resultHandler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityInfoSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * The money page is opened for a result with REQUEST_RECHARGE_MONEY, so its RESULT_OK comes
     * back to onActivityResult and closes this page as well.
     */
    void onPaymentItemSelected(SmallBellRechargePayment payment) {
        StoreChooseSmallBellRechargeMoneyActivity.launch(this, payment, paymentMoney, storeEBooks, source,
                REQUEST_RECHARGE_MONEY, pageSource);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        // The loading view is hidden on every message first, so it does not stay up even when
        // msg.obj is not a RequestResult.
        hideGifLoadingByUi(rootLayout);
        if (msg.obj instanceof RequestResult) {
            RequestResult requestResult = (RequestResult) msg.obj;
            if (GetPaymentRequest.ACTION_GET_PAYMENT.equals(requestResult.getAction())) {
                paymentItems.clear();
                // The list is cleared before adding, so a retry replaces the methods instead of
                // listing them twice; the cast relies on the payment request returning this list
                // type.
                paymentItems.addAll((List<SmallBellRechargePayment>) requestResult.getResult());
                adapter.notifyDataSetChanged();
                // The invite entry is shown or hidden only once the payment list has arrived,
                // using the flag as it stands at that moment.
                findViewById(R.id.invite_friend_tv).setVisibility(isActivityOpen ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        hideGifLoadingByUi(rootLayout);
        if (msg.obj instanceof RequestResult) {
            // The error view's retry comes back through onRetryClick.
            showErrorView(rootLayout, (RequestResult) msg.obj);
        }
    }

    @Override
    protected void onRetryClick() {
        hideErrorView(rootLayout);
        // A retry starts again from the activity query, not from the payment list alone.
        loadActivityInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or any other result, leaves this page open so another method can be picked.
        if (requestCode == REQUEST_RECHARGE_MONEY && resultCode == RESULT_OK) {
            // The money page's data (books, source, page source) goes back to the caller so it can
            // carry on with the purchase it paused.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroyImpl() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        // The list is cleared after unsubscribing, so nothing is unsubscribed twice.
        subscriptions.clear();
    }

    public static void launch(Activity activity, int requestCode) {
        // A plain recharge: no amount, no books, an empty source and page source 0.
        launch(activity, null, null, "", requestCode, 0);
    }

    public static void launch(Activity activity, SmallBellRechargePaymentMoney paymentMoney,
                              ArrayList<StoreEBook> storeEBooks, String source, int requestCode) {
        launch(activity, paymentMoney, storeEBooks, source, requestCode, 0);
    }

    public static void launch(Activity activity, SmallBellRechargePaymentMoney paymentMoney,
                              ArrayList<StoreEBook> storeEBooks, String source, int requestCode, int pageSource) {
        activity.startActivityForResult(createIntent(activity, paymentMoney, storeEBooks, source, pageSource), requestCode);
    }

    /**
     * 打赏时余额不足：充值差额
     */
    public static void launch(Activity activity, SmallBellRechargePaymentMoney paymentMoney, int rewardAmount,
                              String digestId, String channelType, String channelId, int pageSource, int requestCode) {
        // The reward path sets source "reward" and no books. The reward amount, digest and channel
        // ride on the intent under their own keys, beside the standard extras.
        Intent intent = createIntent(activity, paymentMoney, null, "reward", pageSource);
        intent.putExtra("reward_amount", rewardAmount);
        intent.putExtra("digest_id", digestId);
        intent.putExtra("channel_type", channelType);
        intent.putExtra("channel_id", channelId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 包月时余额不足：充值差额
     */
    public static void launch(Activity activity, SmallBellRechargePaymentMoney paymentMoney, String channelId,
                              String monthlyId, int isRenew, int pageSource, int requestCode) {
        // The monthly path sets source "monthly" and no books, and adds the channel, the monthly
        // id and the renew flag under their own keys.
        Intent intent = createIntent(activity, paymentMoney, null, "monthly", pageSource);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("monthly_id", monthlyId);
        intent.putExtra("is_renew", isRenew);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The standard extras are written only here, so their keys always match what onCreateImpl
     * reads. Null money or books are put as null extras and read back as null.
     */
    private static Intent createIntent(Activity activity, SmallBellRechargePaymentMoney paymentMoney,
                                       ArrayList<StoreEBook> storeEBooks, String source, int pageSource) {
        Intent intent = new Intent(activity, StoreChooseSmallBellRechargeActivity.class);
        intent.putExtra(EXTRA_PAYMENT_MONEY, paymentMoney);
        intent.putExtra(EXTRA_BOOKS, storeEBooks);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_PAGE_SOURCE, pageSource);
        return intent;
    }
}

/*
 * Shows a checkout sheet for one or more store e-books and submits their purchase. onCreateImpl
 * reads the book list and PayHolder from the launching Intent, checks each payment source (bell
 * balance, gift card, coupon) against the payable amount, and fills the expandable list with the
 * sources that apply. submitPayment picks a request from payMode and the first book's media type.
 * ActivityHandler receives the replies, chains the follow-up requests of the multi-step order
 * flow, and ends in onPurchaseSuccess. The activity and handler share payableAmount,
 * selectedCoupon, storeEBooks and rootLayout, and launch is what guarantees both Intent extras are
 * present.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.pay.PayProductUtils;
import com.dangdang.reader.pay.PayCouponExpandableAdapter;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.OrderByOtherHolder;
import com.dangdang.reader.pay.domain.PayGroupEntity;
import com.dangdang.reader.pay.domain.PayHolder;
import com.dangdang.reader.pay.domain.PaySelectWay;
import com.dangdang.reader.pay.domain.SubmitEbookOrderData;
import com.dangdang.reader.pay.domain.ValidCoupon;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.request.BaseStringRequest;
import com.dangdang.reader.request.BindPermissionRequest;
import com.dangdang.reader.request.BuyMediaRequest;
import com.dangdang.reader.request.MultiPayByDdMoneyRequest;
import com.dangdang.reader.request.MultiSaveAndSubmitEbookRequest;
import com.dangdang.reader.request.PurchaseEbookVirtualPaymentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.CustomExpandableListView;
import com.dangdang.zframework.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class StoreEBookPayActivity extends BaseReaderActivity {
    /**
     * Payment source read by submitPayment: 0 pays from the bell balance, 2 pays with
     * selectedCoupon, and any other value sends the gift-card request without a coupon; it starts
     * at 0.
     */
    int payMode;

    Context context = this;
    RelativeLayout rootLayout;

    /**
     * One entry per payment source offered, typed 0 for bells, 1 for gift card and 2 for coupon;
     * passed to the adapter together with validCoupons.
     */
    ArrayList<PayGroupEntity> payGroups = new ArrayList<PayGroupEntity>();
    /**
     * Child rows for choosing a coupon; filled only when more than one coupon remains after
     * filtering in onCreateImpl.
     */
    ArrayList<ValidCoupon> validCoupons = new ArrayList<ValidCoupon>();

    CustomExpandableListView expandableListView;
    PayCouponExpandableAdapter adapter;

    TextView buySubmitButton;
    private View discountMessage;
    private TextView bookDiscountPrice;

    ArrayList<StoreEBook> storeEBooks;
    Handler handler;

    PayHolder payHolder;

    /**
     * Amount still to pay, in the same integer unit as the account balances; gift-card and coupon
     * money in yuan is multiplied by 100 before being compared with it, and the handler overwrites
     * it with the cart's bargain total.
     */
    int payableAmount;
    /**
     * Coupon sent with the request when payMode is 2; set only when the coupon group is built.
     */
    ValidCoupon selectedCoupon;

    boolean balanceEnough;
    private boolean giftCardEnough;
    private boolean hasValidCoupon;

    /**
     * One listener serves the outside area, the cancel button and the submit button.
     */
    private View.OnClickListener clickListener = new EbookPayClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_ebook_pay_activity);
        overridePendingTransition(R.anim.reader_fade_in, R.anim.reader_fade_out);
        // Created before any request can be sent, because every request reports back through this
        // handler.
        handler = new ActivityHandler(this);

        // Both extras are read without checks, and element 0 is used throughout; launch only
        // starts this activity when the list is non-empty and the holder is non-null.
        storeEBooks = (ArrayList<StoreEBook>) getIntent().getSerializableExtra("data_list");
        payHolder = (PayHolder) getIntent().getSerializableExtra("pay_holder");

        //付费金额=支付当当金额-优惠金额
        payableAmount = payHolder.geteBookOrderHolder().getPayable();
        Account account = payHolder.getAccount();
        if (account != null) {
            // Master plus attached money; for example 300 + 100 = 400 against a payable of 350
            // sets balanceEnough. With no account the flag stays false, which sends submitPayment
            // to the recharge branch.
            double summary = account.getMasterAccountMoney() + account.getAttachAccountMoney();
            balanceEnough = summary >= payableAmount;
        }

        DdMoneyHolder moneyHolder = payHolder.getMoneyHolder();
        // Gift cards are considered only for media type 2; the remaining yuan are scaled by 100,
        // so 3.5 yuan gives 350, which covers a payable of 350.
        if (storeEBooks.get(0).getMediaType() == 2 && moneyHolder != null) {
            giftCardEnough = moneyHolder.getRemainingSumRMB() * 100.0 >= payableAmount;
        }

        // A coupon qualifies only if its face value alone covers the whole payable amount; an
        // unparseable amount counts as 0 and never qualifies.
        ArrayList<ValidCoupon> coupons = payHolder.getValidCoupon();
        if (storeEBooks.get(0).getMediaType() == 2) {
            if (coupons != null && coupons.size() > 0) {
                for (ValidCoupon coupon : coupons) {
                    if (StringParseUtil.parseFloat(coupon.getCouponMoney(), 0) * 100 >= payableAmount) {
                        hasValidCoupon = true;
                        break;
                    }
                }
            }
        }

        if (hasValidCoupon) {
            // Removes from the holder's own list every coupon that cannot cover the full amount;
            // with a payable of 350 a "5" coupon (500) stays and a "2" coupon (200) goes. Removing
            // through the iterator avoids a ConcurrentModificationException.
            Iterator<ValidCoupon> itr = coupons.iterator();
            while (itr.hasNext()) {
                ValidCoupon coupon = itr.next();
                if (StringParseUtil.parseFloat(coupon.getCouponMoney(), 0) * 100 < payableAmount) {
                    itr.remove();
                }
            }
        }

        // Copies the list as it stands after the filter above; with one coupon or none,
        // validCoupons stays empty.
        if (coupons != null && coupons.size() > 1) {
            validCoupons.addAll(coupons);
        }

        // The bell group is always added; its counts hold the whole balance, with the attached
        // money truncated to int, followed by the payable amount.
        PayGroupEntity group = new PayGroupEntity();
        ArrayList<String> counts = new ArrayList<String>();
        Account accountInfo = payHolder.getAccount();
        int sum = 0;
        if (account != null) {
            int masterAccountMoney = accountInfo.getMasterAccountMoney();
            double attachAccountNeedPay = accountInfo.getAttachAccountMoney();
            sum = masterAccountMoney + (int) attachAccountNeedPay;
        }
        counts.add("" + sum);
        counts.add(payHolder.geteBookOrderHolder().getPayable() + "");
        group.setCounts(counts);
        group.setTitle("铃铛");
        group.setType(0);
        payGroups.add(group);
        // Added only when the card covers the payable amount; it carries the remaining balance in
        // yuan.
        if (giftCardEnough) {
            group = new PayGroupEntity();
            counts = new ArrayList<String>();
            counts.add(moneyHolder.getRemainingSumRMB() + "");
            group.setCounts(counts);
            group.setTitle("礼品卡");
            group.setType(1);
            payGroups.add(group);
        }


        if (hasValidCoupon) {
            // Sorting uses ValidCoupon's own ordering, and the first coupon becomes the default
            // selectedCoupon; the group row shows the first coupon's money and end date.
            Collections.sort(coupons);
            selectedCoupon = coupons.get(0);
            group = new PayGroupEntity();
            counts = new ArrayList<String>();
            counts.add(payHolder.getValidCoupon().get(0).getCouponMoney());
            counts.add(payHolder.getValidCoupon().get(0).getEndDate());
            group.setCoupon(payHolder.getValidCoupon().get(0));
            group.setTitle("礼券");
            group.setType(2);
            group.setCounts(counts);
            payGroups.add(group);
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        expandableListView = (CustomExpandableListView) findViewById(R.id.expandable_listview);
        buySubmitButton = (TextView) findViewById(R.id.buy_submit);
        discountMessage = findViewById(R.id.discount_message);
        bookDiscountPrice = (TextView) findViewById(R.id.book_discount_price);

        View outsideLayout = findViewById(R.id.outside_view);
        outsideLayout.setOnClickListener(clickListener);

        TextView bookPrice = (TextView) findViewById(R.id.book_price);
        bookPrice.setText(Utils.getNewNumber(payableAmount, false) + "铃铛");

        // The discount is total price minus payable; for example 500 − 350 shows 150, while zero
        // or less hides the discount row.
        int discountPrice = payHolder.geteBookOrderHolder().getTotalPrice() - payHolder.geteBookOrderHolder().getPayable();
        if (discountPrice > 0) {
            discountMessage.setVisibility(View.VISIBLE);
            bookDiscountPrice.setText(Utils.getNewNumber(discountPrice, false) + "铃铛");
        } else {
            discountMessage.setVisibility(View.GONE);
        }
        adapter = new PayCouponExpandableAdapter(context);
        adapter.setData(payGroups, validCoupons);
        expandableListView.setAdapter(adapter);
        // Expand, group-click and child-click handling live in separate listener classes, each
        // given this activity.
        expandableListView.setOnGroupExpandListener(new EbookGroupExpandListener(this));
        expandableListView.setOnGroupClickListener(new PayGroupClickListener(this));
        expandableListView.setOnChildClickListener(new PayCouponChildClickListener(this));

        // Relabels the submit button when the bell balance is short, matching the recharge branch
        // that submitPayment takes under the same condition.
        if (!balanceEnough && payMode == 0) {
            buySubmitButton.setText("充值并购买");
        }
        TextView nullCouponTxt = (TextView) findViewById(R.id.null_coupon);
        // Media type 1 shows a notice that gift cards and coupons cannot be used for it.
        if (storeEBooks.get(0).getMediaType() == 1) {
            nullCouponTxt.setVisibility(View.VISIBLE);
            nullCouponTxt.setText("原创小说不支持礼品卡礼券购买");
        } else {
            nullCouponTxt.setVisibility(View.GONE);
        }

        findViewById(R.id.buy_cancel).setOnClickListener(clickListener);
        buySubmitButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one submitPayment passes to StoreEBookChoosePayActivity, so an
        // OK result from that screen also closes this sheet with RESULT_OK.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finishWithResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Pays with bells (recharging first if the balance is short) or with gift card / coupon
    void submitPayment() {
        // Starts true and is cleared for every non-zero mode other than 2.
        boolean useCoupon = true;
        int balance = 0;
        BaseStringRequest request;
        if (payMode == 0) {
            // A short balance hands off to the payment-choice screen with the shortfall as the
            // price; payable 350 with balance 200 sends "150". Without an account, the full
            // payable is sent with a balance of 0.
            if (!balanceEnough) {
                PaySelectWay way = new PaySelectWay();
                int payable = payHolder.geteBookOrderHolder().getPayable();
                Account account = payHolder.getAccount();
                if (account != null) {
                    balance = account.getMasterAccountMoney() + account.getAttachAccountMoney();
                    payable = payHolder.geteBookOrderHolder().getPayable() - balance;
                }
                way.setPrice(String.valueOf(payable));
                way.setKey(payHolder.geteBookOrderHolder().getKey());
                StoreEBookChoosePayActivity.launch(this, storeEBooks, way, balance, 100);
                return;
            }
            if (!NetUtils.checkNetwork(context)) {
                showToast(R.string.no_net_tip);
                return;
            }
            StoreEBook book = storeEBooks.get(0);
            // Media type 1 is bought with a single BuyMediaRequest; its success tag "buyMedia"
            // goes straight to onPurchaseSuccess.
            if (book.getMediaType() == 1) {
                showGifLoadingByUi(rootLayout, -1);
                sendRequest(new BuyMediaRequest(book.getSaleId(), book.getMediaId(), book.getcId(), "", handler));
                return;
            }
            String productIds = PayProductUtils.getProductIds(storeEBooks);
            // The same timestamp string feeds both the DRM key computation and the request, so the
            // two must share one value.
            String times = "" + System.currentTimeMillis();
            Integer drmRet = new Integer(0);
            String keyBydrm = PayProductUtils.handleDrm(payHolder.geteBookOrderHolder().getKey(), "", productIds, times, drmRet);
            // A non-zero return or an empty key stops the purchase before the loading overlay is
            // shown.
            if (drmRet.intValue() != 0 || TextUtils.isEmpty(keyBydrm)) {
                showToast("内核加密失败");
                return;
            }
            showGifLoadingByUi(rootLayout, -1);
            String productArray = PayProductUtils.getProductArray(storeEBooks);
            request = new PurchaseEbookVirtualPaymentRequest(handler, productArray, 0, false, times,
                    DangdangConfig.PlatformConfig.getFromPlatform(), keyBydrm, "buy");
        } else {
            StatisticsAgent.onEvent(this, "gift_certificate");
            if (!NetUtils.checkNetwork(context)) {
                showToast(R.string.no_net_tip);
                return;
            }
            showGifLoadingByUi(rootLayout, -1);
            String productIds = PayProductUtils.getProductIds(storeEBooks);
            if (payMode != 2) {
                useCoupon = false;
            }
            // Converts back to yuan for the request: 350 becomes 3.5.
            float money = payableAmount / 100.0F;
            MultiPayByDdMoneyRequest multiPayRequest = new MultiPayByDdMoneyRequest(handler, useCoupon, productIds,
                    "bookCity", String.valueOf(money));
            request = multiPayRequest;
            if (useCoupon) {
                // selectedCoupon is non-null only when onCreateImpl built the coupon group.
                multiPayRequest.setCouponParams(selectedCoupon.getCouponCode());
            }
        }
        // Both branches end here; the reply arrives at ActivityHandler as what 101 on success or
        // 102 on failure.
        sendRequest(request);
    }

    /**
     * A static class holding only a weak reference, so queued messages do not keep the activity
     * alive; messages that arrive after it is collected are ignored.
     */
    private static final class ActivityHandler extends Handler {
        private final WeakReference<StoreEBookPayActivity> activityRef;

        ActivityHandler(StoreEBookPayActivity activity) {
            activityRef = new WeakReference<StoreEBookPayActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final StoreEBookPayActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            // Every reply hides the overlay first, so each chained request shows it again before
            // sending.
            activity.hideGifLoadingByUi(activity.rootLayout);
            switch (msg.what) {
                case 101:
                    if (msg.obj != null && msg.obj instanceof RequestResult) {
                        RequestResult result = (RequestResult) msg.obj;
                        if (result != null) {
                            activity.hideErrorView(activity.rootLayout);
                            String actionTag = result.getAction();
                            // "multiAction" covers two steps. A cart result (OrderByOtherHolder)
                            // updates payableAmount from the bargain total and submits the order
                            // by cart id. A submitted order (SubmitEbookOrderData) leads to DRM
                            // key generation and permission binding.
                            if ("multiAction".equals(actionTag)) {
                                if (result.getResult() instanceof OrderByOtherHolder) {
                                    OrderByOtherHolder data = (OrderByOtherHolder) result.getResult();
                                    activity.payableAmount = StringParseUtil.parseInt(data.getBargin_total(), 0);
                                    if (!NetUtils.checkNetwork(activity.context)) {
                                        activity.showToast(R.string.no_net_tip);
                                    } else {
                                        activity.showGifLoadingByUi(activity.rootLayout, -1);
                                        SmallBellRechargePaymentMoney money = new SmallBellRechargePaymentMoney();
                                        money.setRelationProductId(PayProductUtils.getProductIds(activity.storeEBooks));
                                        MultiSaveAndSubmitEbookRequest multiSaveAndSubmitEbookRequest = new MultiSaveAndSubmitEbookRequest(activity.handler, data.getCart_id());
                                        activity.sendRequest(multiSaveAndSubmitEbookRequest);
                                    }
                                } else if (result.getResult() instanceof SubmitEbookOrderData) {
                                    SubmitEbookOrderData data = (SubmitEbookOrderData) result.getResult();
                                    if (!NetUtils.checkNetwork(activity.context)) {
                                        activity.showToast(R.string.no_net_tip);
                                    } else {
                                        // This step uses a formatted date string as the timestamp,
                                        // not the millisecond string used in submitPayment; the
                                        // same value goes to both handleDrm and
                                        // BindPermissionRequest.
                                        String times = DateUtil.dateFormat(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss.S");
                                        Integer drmRet = new Integer(0);
                                        String productIds = PayProductUtils.getProductIds(activity.storeEBooks);
                                        String keyBydrm = PayProductUtils.handleDrm(data.getKey(), data.getResult().getOrder_id(), productIds, times, drmRet);
                                        if (drmRet == 0 && !TextUtils.isEmpty(keyBydrm)) {
                                            activity.showGifLoadingByUi(activity.rootLayout, -1);
                                            BindPermissionRequest bindPermissionRequest = new BindPermissionRequest(activity.handler, productIds,
                                                    data.getResult().getOrder_id(), times, keyBydrm, "bookCity");
                                            activity.sendRequest(bindPermissionRequest);
                                        } else {
                                            activity.showToast("内核加密失败");
                                        }
                                    }
                                }
                            } else if ("purchaseEbookVirtualPayment".equals(actionTag)) {
                                // Each path's final step ends here: the bell payment, permission
                                // binding, or the single-media purchase.
                                activity.onPurchaseSuccess();
                            } else if ("bindPermissionV2".equals(actionTag)) {
                                activity.onPurchaseSuccess();
                            } else if ("buyMedia".equals(actionTag)) {
                                activity.onPurchaseSuccess();
                            }
                        }
                    }
                    break;
                // On failure, a permission-binding error is still treated as a completed purchase;
                // any other action shows the server's error message, or a generic failure text
                // when that message is empty.
                case 102:
                    if (msg.obj != null && msg.obj instanceof RequestResult) {
                        final RequestResult result = (RequestResult) msg.obj;
                        if (result != null) {
                            String actionTag = result.getAction();
                            if ("bindPermissionV2".equals(actionTag)) {
                                activity.onPurchaseSuccess();
                            } else {
                                activity.showToast(!TextUtils.isEmpty(result.getExpCode().errorMessage) ? result.getExpCode().errorMessage : "购买失败");
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Font purchases are not saved to the local bought-book store; every purchase refreshes the
     * shelf buy list and the reading plans before closing.
     */
    private void onPurchaseSuccess() {
        if (!storeEBooks.get(0).isFontBuy()) {
            BuyBookManager.getInstance(this).saveStoreEBooks(storeEBooks);
        }
        UserInfoRefresher.refreshShelfBuyList(this, storeEBooks);
        ReadPlanManager.sendRefreshReadPlanListBroadcast(this);
        finishWithResult();
    }

    /**
     * Refreshes user info so balances reflect the purchase, then returns RESULT_OK to the caller.
     */
    private void finishWithResult() {
        UserInfoRefresher.refreshUserInfo(context);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroyImpl() {
    }

    protected final boolean isTintStatusBar() {
        return false;
    }

    @Override
    protected boolean isAnimation() {
        return false;
    }

    @Override
    protected final int getStatusBarColor() {
        return R.color.transparent;
    }

    /**
     * Plays the fade-out after finishing, pairing with the fade-in set in onCreateImpl.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.reader_fade_out, 0);
    }

    /**
     * Does nothing when the activity is null, the list is null or empty, or payHolder is null. A
     * positive requestCode starts the sheet for a result; otherwise it starts without one.
     */
    public static void launch(Activity activity, ArrayList<StoreEBook> list, PayHolder payHolder,
                              int requestCode) {
        if (activity != null && list != null && list.size() != 0 && payHolder != null) {
            Intent intent = new Intent(activity, StoreEBookPayActivity.class);
            intent.putExtra("data_list", list);
            intent.putExtra("pay_holder", payHolder);
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }
}

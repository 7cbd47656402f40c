/*
 * Holds the state of the e-book payment dialog and performs the purchase. The constructor picks a
 * starting pay method from the order's promotion data, the two click handlers keep payMethod,
 * attendPromotion and needRecharge in step, and onConfirmClicked either launches a recharge for
 * the shortfall or submits payment. Methods 0 and 3 send one DRM-signed virtual payment request,
 * and methods 1 and 2 run a chained cart order. Both hand their results to subscribers built with
 * this model, and onBuySuccess performs the post-purchase refresh.
 */
package com.dangdang.reader.store.fragment;

import android.app.DialogFragment;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.pay.PayProductUtils;
import com.dangdang.reader.pay.RechargeHelper;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.pay.domain.ValidCoupon;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.shoppingcart.domain.EBookBuySuccessEvent;
import com.dangdang.reader.store.StoreEbookPaySuccessActivity;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.bean.GetValidCouponResult;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.CoverUrlUtil;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class EBookPayModel {
    /**
     * Mirrors whether pay method 3 (promotion) is selected; both click handlers keep it in step
     * with payMethod.
     */
    private final ObservableBoolean attendPromotion;
    /**
     * Selected pay method: 0 and 3 go through virtual payment, with 3 meaning promotion and
     * setting the dd-money flag; 1 and 2 go through the cart order chain; any other value makes
     * confirm send nothing.
     */
    final ObservableInt payMethod;
    /**
     * True when calcRechargeAmount for the current method is above zero; it is recomputed on every
     * method change, and confirm then recharges instead of paying.
     */
    private final ObservableBoolean needRecharge;
    /**
     * Its activity supplies the context for every UI call, save and launch below.
     */
    DialogFragment dialog;
    private Account account;
    private DdMoneyHolder moneyHolder;
    private GetValidCouponResult couponResult;
    /**
     * Order quote; the constructor and every price calculation dereference it, so it must be
     * non-null.
     */
    EBookOrderHolder orderHolder;
    List<StoreEBook> storeEBooks;
    /**
     * When true, onBuySuccess opens the pay-success activity after dismissing the dialog.
     */
    final boolean launchSuccessPage;
    String statusText;

    public ObservableBoolean getAttendPromotion() {
        return attendPromotion;
    }

    public ObservableInt getPayMethod() {
        return payMethod;
    }

    public ObservableBoolean getNeedRecharge() {
        return needRecharge;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public DdMoneyHolder getMoneyHolder() {
        return moneyHolder;
    }

    public void setMoneyHolder(DdMoneyHolder moneyHolder) {
        this.moneyHolder = moneyHolder;
    }

    public EBookOrderHolder getEBookOrderHolder() {
        return orderHolder;
    }

    public void setEBookOrderHolder(EBookOrderHolder eBookOrderHolder) {
        this.orderHolder = eBookOrderHolder;
    }

    public GetValidCouponResult getCouponResult() {
        return couponResult;
    }

    public void setCouponResult(GetValidCouponResult couponResult) {
        this.couponResult = couponResult;
    }

    /**
     * Sorts the coupon list in place by ValidCoupon's natural order and returns the first coupon
     * whose money, parsed as a float and multiplied by 100, exceeds price; unparsable money counts
     * as 0. With price 300, a "2.50" coupon (250) is skipped and a "5.00" coupon (500) is
     * returned. Returns null when no coupon qualifies or the result is missing or empty.
     */
    public ValidCoupon getMostSuitableValidCoupon(int price) {
        if (couponResult != null && couponResult.getResult() != null && couponResult.getResult().size() > 0) {
            Collections.sort(couponResult.getResult());
            for (ValidCoupon coupon : couponResult.getResult()) {
                if (StringParseUtil.parseFloat(coupon.getCouponMoney(), 0) * 100 > price) {
                    return coupon;
                }
            }
        }
        return null;
    }

    // refreshes local data after a successful purchase and optionally opens the success page
    void onBuySuccess(String orderId) {
        // Persists the bought books, then refreshes user info, the reading plan list and the shelf
        // buy list before the dialog is dismissed.
        BuyBookManager.getInstance(dialog.getActivity()).saveStoreEBooks(storeEBooks);
        UserInfoRefresher.refreshUserInfo(dialog.getActivity());
        ReadPlanManager.sendRefreshReadPlanListBroadcast(dialog.getActivity());
        UserInfoRefresher.refreshShelfBuyList(dialog.getActivity(), new ArrayList<>(storeEBooks));
        dialog.dismiss();
        if (launchSuccessPage) {
            // The reported price is the full total when a promotion existed but was not chosen
            // (method other than 3 with switch 1), and the payable amount otherwise.
            int price = payMethod.get() != 3 && orderHolder.getPromotionSwitch() == 1
                    ? orderHolder.getTotalPrice() : orderHolder.getPayable();
            // Method 3 is reported to the success page as type 0; other methods pass through
            // unchanged.
            int payType = payMethod.get() == 3 ? 0 : payMethod.get();
            StoreEbookPaySuccessActivity.launch(dialog.getActivity(), orderId, price, String.valueOf(payType),
                    new ArrayList<>(storeEBooks), 0);
        }
        // Posted on every success, whether or not the success page was opened.
        EventBus.getDefault().post(new EBookBuySuccessEvent(dialog.getActivity()));
    }

    /**
     * Needs a non-null orderHolder and, because needRecharge is computed here, a non-null account;
     * both fields are assigned before the check below reads them.
     */
    public EBookPayModel(DialogFragment dialog, List<StoreEBook> storeEBooks, Account account, DdMoneyHolder moneyHolder,
                         GetValidCouponResult couponResult, EBookOrderHolder orderHolder, boolean launchSuccessPage) {
        attendPromotion = new ObservableBoolean();
        payMethod = new ObservableInt();
        needRecharge = new ObservableBoolean();
        this.storeEBooks = storeEBooks;
        this.moneyHolder = moneyHolder;
        this.account = account;
        this.orderHolder = orderHolder;
        this.couponResult = couponResult;
        this.dialog = dialog;
        // With no promotion to offer (switch 0, or total equal to payable) the dialog starts on
        // method 0; otherwise it preselects promotion method 3.
        if (orderHolder.getPromotionSwitch() == 0 || orderHolder.getTotalPrice() == orderHolder.getPayable()) {
            attendPromotion.set(false);
            payMethod.set(0);
            needRecharge.set(needRecharge(payMethod.get()));
        } else {
            attendPromotion.set(true);
            payMethod.set(3);
            needRecharge.set(needRecharge(payMethod.get()));
        }
        this.launchSuccessPage = launchSuccessPage;
    }

    private boolean needRecharge(int payMethod) {
        return calcRechargeAmount(payMethod) > 0;
    }

    /**
     * Computes the shortfall for a method; any method other than 0 and 3 gives 0 and so never
     * triggers a recharge. Method 3 first covers the promotion part from the master balance alone,
     * then the remainder from both balances plus that first top-up: promotion 800, general 300,
     * master 500 and attach 200 give 300 + max(0, 1100 - 1000) = 400. Method 0 compares the total
     * (switch 1) or the payable price against master plus attach.
     */
    private int calcRechargeAmount(int payMethod) {
        int rechargeAmount = 0;
        if (payMethod == 3) {
            int rechargeForPromotion = Math.max(0, orderHolder.getPromotionPrices()
                    .getPromotionProductPrice() - account.getMasterAccountMoney());
            int rechargeForGeneral = Math.max(0, orderHolder.getPromotionPrices().getPromotionProductPrice()
                    + orderHolder.getPromotionPrices().getGeneralProductPrice() -
                    (account.getMasterAccountMoney() + account.getAttachAccountMoney() + rechargeForPromotion));
            rechargeAmount = rechargeForPromotion + rechargeForGeneral;
        } else if (payMethod == 0) {
            int price = orderHolder.getPromotionSwitch() == 1 ? orderHolder.getTotalPrice() : orderHolder.getPayable();
            rechargeAmount = Math.max(0, price - (account.getMasterAccountMoney() + account.getAttachAccountMoney()));
        }
        return rechargeAmount;
    }

    public void onPayMethodClicked(View view) {
        // The tag must hold an Integer pay method; clicking the already selected method changes
        // nothing.
        int selectedPayMethod = (int) view.getTag();
        if (payMethod.get() != selectedPayMethod) {
            payMethod.set(selectedPayMethod);
            attendPromotion.set(selectedPayMethod == 3);
            needRecharge.set(needRecharge(payMethod.get()));
        }
    }

    public void onAttendPromotionClicked(View view) {
        // The tag must hold a Boolean; true selects method 3 and false falls back to method 0.
        boolean promotion = (boolean) view.getTag();
        if (attendPromotion.get() != promotion) {
            payMethod.set(promotion ? 3 : 0);
            attendPromotion.set(promotion);
            needRecharge.set(needRecharge(payMethod.get()));
        }
    }

    /**
     * Returns the request's Subscription for the caller to unsubscribe. It returns null when a
     * recharge was started, when the DRM step failed, or when the method is not 0 to 3.
     */
    public Subscription onConfirmClicked(View view) {
        Subscription subscription = null;
        if (needRecharge.get()) {
            RechargeHelper rechargeHelper = new RechargeHelper(dialog.getActivity());
            // Recharges exactly the shortfall for the current method and passes the books and the
            // order key along.
            rechargeHelper.getRecharge(calcRechargeAmount(payMethod.get()), null,
                    new ArrayList<>(storeEBooks), orderHolder.getKey(), 0);
        } else {
            if (payMethod.get() == 0 || payMethod.get() == 3) {
                boolean useDdMoney = payMethod.get() == 3;
                LoadingDialogUtil.show(dialog.getActivity(), "", false);
                // One timestamp feeds both the DRM signature and the payment request so that the
                // two match.
                String timestamp = System.currentTimeMillis() + "";
                Integer integer = new Integer(0);
                String drmResult = PayProductUtils.handleDrm(orderHolder.getKey(), "",
                        PayProductUtils.getProductIds(storeEBooks), timestamp, integer);
                // A non-zero code or an empty DRM result ends here with a toast, and no request is
                // sent.
                if (integer.intValue() != 0 || TextUtils.isEmpty(drmResult)) {
                    UiUtil.showToast(dialog.getActivity(), "内核加密失败");
                } else {
                    String paymentString = "place_holder";
                    // Buy statistics, when present, are appended to the payment string.
                    if (!TextUtils.isEmpty(BuyBookStatisticsUtil.getInstance().getStatisticsParam())) {
                        paymentString = paymentString + BuyBookStatisticsUtil.getInstance().getStatisticsParam();
                    }
                    subscription = DangApiManager.getHttpsService().purchaseEbookVirtualPayment(
                            PayProductUtils.getProductArray(storeEBooks), 0, false,
                            useDdMoney ? 1 : 0, timestamp,
                            DangdangConfig.PlatformConfig.getFromPlatform(), drmResult,
                            "buy", paymentString)
                            .flatMap(DangApiManager.resultHandler)
                            .observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new VirtualPaymentSubscriber(this));
                }
            } else if (payMethod.get() == 2 || payMethod.get() == 1) {
                subscription = buyEbookWithDdMoneyOrCoupon();
            }
        }
        return subscription;
    }

    /**
     * Shows the loading dialog, then chains the cart purchase in this order: append to cart, cart
     * order flow, apply coupon, order flow, take the cart id, save payment, submit order and bind
     * permission. Each server response passes through resultHandler before the next step. Results
     * are delivered on the main thread to CartOrderSubscriber.
     */
    public Subscription buyEbookWithDdMoneyOrCoupon() {
        LoadingDialogUtil.show(dialog.getActivity(), "", false);
        String productIds = PayProductUtils.getProductIds(storeEBooks);
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());
        return DangApiManager.getHttpsService()
                .appendCart(productIds, appInfo.getChannelId(),
                        DangdangConfig.PlatformConfig.getFromPlatform(),
                        CoverUrlUtil.getPermanentId(DDApplication.getApplication()), true,
                        BuyBookStatisticsUtil.getInstance().getWay(),
                        BuyBookStatisticsUtil.getInstance().getShowType(),
                        BuyBookStatisticsUtil.getInstance().getShowTypeId(),
                        BuyBookStatisticsUtil.getInstance().getTradeType(),
                        "bookCity")
                .flatMap(DangApiManager.resultHandler)
                .flatMap(new AppendCartOrderFlowFunc(this, appInfo, productIds))
                .flatMap(DangApiManager.resultHandler)
                .flatMap(new UseCouponFunc(this, appInfo))
                .flatMap(DangApiManager.resultHandler)
                .flatMap(new OrderFlowFunc(this, appInfo, productIds))
                .flatMap(DangApiManager.resultHandler)
                .map(new CartIdFunc(this))
                .flatMap(new SavePaymentFunc(this, appInfo))
                .flatMap(DangApiManager.resultHandler)
                .flatMap(new SubmitOrderFunc(this, appInfo))
                .flatMap(DangApiManager.resultHandler).
                        flatMap(new BindPermissionFunc(this, appInfo, productIds)).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(new CartOrderSubscriber(this));
    }
}

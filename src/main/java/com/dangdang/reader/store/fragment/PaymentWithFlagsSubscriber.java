/*
 * Receives the zipped account, balance, coupon and order data for a purchase and opens the pay
 * dialog with two boolean options. On error it closes the loading indicator and toasts the message
 * for the throwable. On a value it closes the indicator and records the promotion setting through
 * PromotionUseGoldenBellUtil. It then passes the list and the whole tuple to showDialog.
 */
package com.dangdang.reader.store.fragment;

import android.app.Activity;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.bean.FourTuple;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.store.domain.bean.GetValidCouponResult;
import com.dangdang.reader.utils.PromotionUseGoldenBellUtil;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

import rx.Subscriber;

/**
 * Same as PaymentInfoSubscriber, but passes two flags through to showDialog.
 */
final class PaymentWithFlagsSubscriber extends Subscriber<FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder>> {
    final Activity activity;
    final List list;
    final boolean flag;
    final boolean flag2;

    PaymentWithFlagsSubscriber(Activity activity, List list, boolean flag, boolean flag2) {
        this.activity = activity;
        this.list = list;
        this.flag = flag;
        this.flag2 = flag2;
    }

    @Override
    public final void onCompleted() {}

    @Override
    public final void onError(Throwable e) {
        LoadingDialogUtil.dismiss();
        UiUtil.showToast(activity, DangApiManager.getErrorString(e));
    }

    @Override
    public final void onNext(FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder> fourTuple) {
        LoadingDialogUtil.dismiss();
        EBookOrderHolder eBookOrderHolder = fourTuple.getFourth();
        // The stored setting is true only when getPromotionSwitch returns exactly 1; for example,
        // a value of 2 stores false.
        PromotionUseGoldenBellUtil.setPromotionUseGoldenBell(activity, eBookOrderHolder.getPromotionSwitch() == 1);
        StoreEBookChoosePayDialogFragment.showDialog(activity, list, fourTuple, flag, flag2);
    }
}

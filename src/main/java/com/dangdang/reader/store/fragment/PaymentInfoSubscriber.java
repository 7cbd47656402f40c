/*
 * Ends the chain that zips account, balance, coupon and order data and opens the e-book pay
 * dialog. On error it closes the loading indicator and toasts the message for the throwable. On a
 * value it closes the indicator, stores the order's promotion setting, and calls showDialog with
 * the book list, the whole tuple and the flag given at construction.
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

final class PaymentInfoSubscriber extends Subscriber<FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder>> {
    final Activity activity;
    final List list;
    final boolean flag;

    PaymentInfoSubscriber(Activity activity, List list, boolean flag) {
        this.activity = activity;
        this.list = list;
        this.flag = flag;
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
        // Only a promotion switch equal to 1 stores true; 0 or any other value stores false.
        PromotionUseGoldenBellUtil.setPromotionUseGoldenBell(activity, eBookOrderHolder.getPromotionSwitch() == 1);
        StoreEBookChoosePayDialogFragment.showDialog(activity, list, fourTuple, flag);
    }
}

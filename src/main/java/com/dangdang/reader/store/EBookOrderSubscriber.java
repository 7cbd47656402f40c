/*
 * Handles the order-creation response for borrowing or buying an ebook. It dismisses the loading
 * dialog first. On success it gives the pay amount, the order ids and the order key to a new
 * RechargeHelper. On failure it shows the API error as a toast. The purchase flag and the order
 * ids are fixed when the object is built.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.pay.RechargeHelper;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * 电子书借/购订单创建订阅者
 */
final class EBookOrderSubscriber extends Subscriber<RequestResult> {
    private final StoreConinueBorrowActivity activity;
    private final boolean isEbookPurchase;
    private final ArrayList orderIds;

    EBookOrderSubscriber(StoreConinueBorrowActivity activity, boolean isEbookPurchase, ArrayList orderIds) {
        this.activity = activity;
        this.isEbookPurchase = isEbookPurchase;
        this.orderIds = orderIds;
    }

    @Override
    public void onCompleted() {
        // no-op：由onNext或onError处理完成逻辑
    }

    @Override
    public void onError(Throwable e) {
        LoadingDialogUtil.dismiss();
        UiUtil.showToast(activity, DangApiManager.getErrorString(e));
    }

    @Override
    public void onNext(RequestResult requestResult) {
        LoadingDialogUtil.dismiss();
        EBookOrderHolder orderHolder = (EBookOrderHolder) requestResult.data;
        // A purchase passes type 3 to computePayAmount and a borrow passes 0, so one activity
        // method computes both amounts.
        int purchaseType = isEbookPurchase ? 3 : 0;
        RechargeHelper rechargeHelper = new RechargeHelper(activity);
        rechargeHelper.getRecharge(activity.computePayAmount(purchaseType), null, orderIds, orderHolder.getKey(), 0);
    }
}

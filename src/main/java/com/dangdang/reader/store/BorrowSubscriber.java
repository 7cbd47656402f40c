/*
 * Finishes the borrow request. Both outcomes dismiss the loading dialog first. Success then
 * refreshes the activity through refreshAfterPurchase, and failure shows the DangApiManager error
 * text as a toast.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

/**
 * 借阅订阅者
 */
final class BorrowSubscriber extends Subscriber<RequestResult> {
    private final StoreConinueBorrowActivity activity;

    BorrowSubscriber(StoreConinueBorrowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // no-op：由onNext或onError处理完成逻辑
    }

    @Override
    public void onError(Throwable e) {
        // Dismissed before the toast, so the spinner does not stay up after a failure.
        LoadingDialogUtil.dismiss();
        UiUtil.showToast(activity, DangApiManager.getErrorString(e));
    }

    @Override
    public void onNext(RequestResult requestResult) {
        LoadingDialogUtil.dismiss();
        activity.refreshAfterPurchase();
    }
}

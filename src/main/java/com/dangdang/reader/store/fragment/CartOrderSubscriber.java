/*
 * Final subscriber for a purchase chain. On error it closes the loading indicator and toasts the
 * message derived from the throwable. On a value it closes the indicator and reports success with
 * the order id held in presenter.statusText, not with anything read from the emitted result.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

final class CartOrderSubscriber extends Subscriber<RequestResult> {
    final EBookPayModel presenter;

    CartOrderSubscriber(EBookPayModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onCompleted() {}

    @Override
    public final void onError(Throwable e) {
        LoadingDialogUtil.dismiss();
        UiUtil.showToast(presenter.dialog.getActivity(), DangApiManager.getErrorString(e));
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        LoadingDialogUtil.dismiss();
        presenter.onBuySuccess(presenter.statusText);
    }
}

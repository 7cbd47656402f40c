/*
 * Final subscriber for a chain that ends in a virtual-payment response. On error it closes the
 * loading indicator and toasts the message for the throwable. On a value it casts the data to
 * EbookVirtualPayment and reports success with that response's order number, rather than with
 * presenter.statusText.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.pay.domain.EbookVirtualPayment;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

final class VirtualPaymentSubscriber extends Subscriber<RequestResult> {
    final EBookPayModel presenter;

    VirtualPaymentSubscriber(EBookPayModel presenter) {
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
        EbookVirtualPayment payment = (EbookVirtualPayment) requestResult.data;
        presenter.onBuySuccess(payment.getOrderNo());
    }
}

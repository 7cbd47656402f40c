/*
 * Sends GetPaymentRequest to the choose-pay activity's handler once the invite-activity status
 * call ends. It does this on success and failure alike, so payment info is loaded either way.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.GetActivityInfoResult;
import com.dangdang.reader.request.GetPaymentRequest;

import rx.Subscriber;

/**
 * 获取活动状态后 再发送获取支付信息请求
 */
final class PaymentAfterActivitySubscriber extends Subscriber<RequestResult> {

    final StoreEBookChoosePayActivity activity;

    PaymentAfterActivitySubscriber(StoreEBookChoosePayActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        // A failed status call leaves inviteActivityOpen unchanged.
        GetPaymentRequest getPaymentRequest = new GetPaymentRequest(activity.handler);//接着发送获取支付信息请求
        activity.sendRequest(getPaymentRequest);
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        GetActivityInfoResult data = (GetActivityInfoResult) requestResult.data;
        // Status 1 sets the flag true and any other value sets it false, before the payment
        // request is sent.
        activity.inviteActivityOpen = (data.getActivity().getActivityStatus() == 1);

        GetPaymentRequest getPaymentRequest = new GetPaymentRequest(activity.handler);//接着发送获取支付信息请求
        activity.sendRequest(getPaymentRequest);
    }
}

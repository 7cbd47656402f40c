/*
 * Sends the multi-book pay request for the choose-pay page after the invite-activity status call
 * ends, whether it succeeded or failed. The pay answer goes to the activity's handler.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.GetActivityInfoResult;
import com.dangdang.reader.pay.PayProductUtils;
import com.dangdang.reader.request.MultiPayRequest;

import rx.Subscriber;

/**
 * 获取活动状态后 再发送多本支付请求
 */
final class MultiPayAfterActivitySubscriber extends Subscriber<RequestResult> {

    final StoreEBookChoosePayActivity activity;

    MultiPayAfterActivitySubscriber(StoreEBookChoosePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        //接着发送多本支付请求
        MultiPayRequest multiPayRequest = new MultiPayRequest(activity.handler, PayProductUtils.getProductIds(activity.books));
        // On failure inviteActivityOpen keeps its previous value, and the pay request still goes
        // out.
        activity.sendRequest(multiPayRequest);
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        GetActivityInfoResult data = (GetActivityInfoResult) requestResult.data;
        // Only status 1 marks the invite activity as open; any other value sets the flag to false.
        activity.inviteActivityOpen = (data.getActivity().getActivityStatus() == 1);

        //接着发送多本支付请求
        MultiPayRequest multiPayRequest = new MultiPayRequest(activity.handler, PayProductUtils.getProductIds(activity.books));
        activity.sendRequest(multiPayRequest);
    }
}

/*
 * Runs the step that comes before loading the payment configuration. It reads the activity-info
 * result, stores on the shared activity whether the activity is open, and then sends a
 * GetPaymentRequest for the activity's payType. The payment request goes out on the error path
 * too, so a failed activity query still loads the payment options.
 */
package com.dangdang.reader.store;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.GetActivityInfoResult;
import com.dangdang.reader.request.GetPaymentRequest;

import rx.Subscriber;

/**
 * 活动信息查询订阅者
 * 查询成功：判断活动是否开启，再查询支付配置
 * 查询失败：直接查询支付配置
 */
final class ActivityInfoSubscriber extends Subscriber<RequestResult> {
    private final StoreChooseSmallBellRechargeActivity activity;

    ActivityInfoSubscriber(StoreChooseSmallBellRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // 由onNext或onError处理后续流程
    }

    @Override
    public void onError(Throwable e) {
        // 活动查询失败，继续查询支付配置
        GetPaymentRequest request = new GetPaymentRequest(activity.payType);
        activity.sendRequest(request);
    }

    @Override
    public void onNext(RequestResult result) {
        GetActivityInfoResult activityResult = (GetActivityInfoResult) result.data;
        // isActivityOpen is true only for status 1. Any other status, such as 0 or 2, leaves it
        // false before the payment request is sent.
        activity.isActivityOpen = (activityResult.getActivity().getActivityStatus() == 1);
        // 活动信息查询成功，继续查询支付配置
        GetPaymentRequest request = new GetPaymentRequest(activity.payType);
        activity.sendRequest(request);
    }
}

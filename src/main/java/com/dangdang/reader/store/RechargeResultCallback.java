/*
 * Handles a recharge result. The loading animation is hidden first on both outcomes. Success then
 * calls onRechargeSuccess, and failure shows the returned message as a toast.
 */
package com.dangdang.reader.store;

import com.dangdang.pay.core.callback.PayResultCallback;
import com.dangdang.zframework.utils.UiUtil;

/**
 * 小铃铛充值结果回调
 */
final class RechargeResultCallback implements PayResultCallback {
    private final StoreChooseSmallBellRechargeMoneyActivity activity;

    RechargeResultCallback(StoreChooseSmallBellRechargeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnBackResult(String message, boolean success) {
        activity.hideGifLoadingByUi(activity.loadingView);
        if (success) {
            activity.onRechargeSuccess();
        } else {
            UiUtil.showToast(activity.context, message);
        }
    }
}

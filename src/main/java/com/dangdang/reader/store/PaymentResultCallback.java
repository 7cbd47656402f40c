/*
 * Turns the payment outcome into screen actions. Success notifies the recharge and then finishes
 * the activity, in that order. Failure shows the recharge-failed state and keeps the screen open.
 */
package com.dangdang.reader.store;

import com.dangdang.pay.hpay.HPayManager;

/**
 * 支付结果回调
 */
final class PaymentResultCallback implements HPayManager.HPayResultListener {
    private final StoreChooseSmallBellRechargeMoneyActivity activity;

    PaymentResultCallback(StoreChooseSmallBellRechargeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnBackResult(boolean success) {
        if (success) {
            activity.notifyRechargeSuccess();
            activity.finishWithRecharge();
        } else {
            activity.showRechargeFailed();
        }
    }
}

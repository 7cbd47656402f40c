/*
 * Handles the virtual-coin recharge result after hiding the loading animation. Success calls
 * onRechargeSuccess. Failure either posts message 1 to the activity's handler after 200 ms or
 * shows a failure toast.
 */
package com.dangdang.reader.store;

import com.dangdang.pay.wxpay.WxPayManager;
import com.dangdang.zframework.utils.UiUtil;

/**
 * 虚拟币充值结果回调
 */
final class VirtualCoinRechargeCallback implements WxPayManager.WxPayResultListener {
    private final StoreChooseSmallBellRechargeMoneyActivity activity;

    VirtualCoinRechargeCallback(StoreChooseSmallBellRechargeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnBackResult(String message, boolean success) {
        activity.hideGifLoadingByUi(activity.loadingView);
        if (success) {
            activity.onRechargeSuccess();
        } else if ("hideloading".equals(message)) {
            // This branch runs only when the failure message is exactly "hideloading".
            activity.handler.sendEmptyMessageDelayed(1, 200);
        } else {
            UiUtil.showToast(activity.context, "虚拟币充值失败");
        }
    }
}

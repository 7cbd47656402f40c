/*
 * Receives the reply to the virtual product id request sent by RechargeHelper and works on that
 * helper's package-level fields. Every message first hides the loading animation and clears the
 * helper's running flag, so a new recharge can start. what 101 leads to a recharge page and what
 * 102 to an error toast; any other value only resets that state.
 */
package com.dangdang.reader.pay;

import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.StoreChooseSmallBellRechargeActivity;
import com.dangdang.reader.store.StoreChooseSmallBellRechargeMoneyActivity;

/*處理充值請求結果*/
final class RechargeHandler extends Handler {
    final RechargeHelper controller;

    RechargeHandler(RechargeHelper controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        // Runs before the switch, so the busy state is reset even when the message is otherwise
        // ignored.
        controller.activity.hideGifLoadingByUi();
        controller.running = false;
        switch (message.what) {
            case 101:
                if ((message.obj/*信息對象*/ instanceof RequestResult)) {
                    RequestResult requestResult = (RequestResult) message.obj/*信息對象*/;
                    String action = requestResult.getAction();
                    controller.activity.hideGifLoadingByUi();
                    // Only a result for the getRechargeVirtualPid action is acted on; results for
                    // other actions are dropped.
                    if ("getRechargeVirtualPid".equals(action/*動作*/)) {
                        String result = (String) requestResult.getResult();/*獲取結果*/
                        // The returned id is stored on the paymentMoney that getRecharge created,
                        // so the page launched next receives it.
                        controller.paymentMoney.setRelationProductId(result/*結果*/);
                        // With no payment chosen the general recharge page opens; with a payment,
                        // the amount page opens for that payment.
                        if (controller.payment == null) {
                            StoreChooseSmallBellRechargeActivity.launch/*開始*/(controller.activity,
                                    controller.paymentMoney, controller.storeEBooks/*電子書*/, controller.source/*來源*/, 1, controller.pageSource/*頁面來源*/);
                        } else {
                            StoreChooseSmallBellRechargeMoneyActivity.launch/*開始*/(controller.activity,
                                    controller.payment, controller.paymentMoney, controller.storeEBooks/*電子書*/, controller.source/*來源*/, 1, controller.pageSource/*頁面來源*/);
                        }
                    }
                }
                break;
            case 102:
                if ((message.obj/*信息對象*/ instanceof RequestResult)) {
                    RequestResult requestResult = (RequestResult) message.obj/*信息對象*/;
                    // Shows the error message from the result's exception code; an obj of any
                    // other type shows nothing.
                    controller.activity.showToast/*顯示提示*/(requestResult.getExpCode().errorMessage/*錯誤消息*/);
                }
                break;
        }
    }
}

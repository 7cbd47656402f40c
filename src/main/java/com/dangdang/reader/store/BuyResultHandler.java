/*
 * Receives the answers to BuyBookController's requests on the Looper its Handler was built on and
 * feeds them back into the controller. A multiAction success passes the PayHolder straight on,
 * while a getAccount success is first wrapped into a PayHolder; a failure shows a toast. Either
 * outcome clears the controller's loading flag so dealBuy can send again.
 */
package com.dangdang.reader.store;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.pay.domain.PayHolder;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.utils.UiUtil;

final class BuyResultHandler extends Handler {

    final BuyBookController controller;

    BuyResultHandler(BuyBookController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Runs for every message, including unknown what values, so any message removes the
        // loading view.
        controller.hideLoading();

        switch (msg.what) {

            case 101: // 请求成功
                if (msg.obj != null && msg.obj instanceof RequestResult) {
                    RequestResult result = (RequestResult) msg.obj;
                    controller.loading = false;
                    controller.hideLoading();
                    String action = result.getAction();
                    if ("multiAction".equals(action)) {
                        controller.handlePayHolder((PayHolder) result.getResult());
                    } else if ("getAccount".equals(action)) {
                        // The account answer carries no order, so a minimal one is built. Its
                        // payable is the first book's price and its key is empty, which lets
                        // handlePayHolder compare the balance with that price.
                        Account account = (Account) result.getResult();
                        PayHolder payHolder = new PayHolder();
                        payHolder.setAccount(account);
                        EBookOrderHolder eBookOrderHolder = new EBookOrderHolder();
                        eBookOrderHolder.setPayable(controller.books.get(0).getPrice());
                        eBookOrderHolder.setKey("");
                        payHolder.seteBookOrderHolder(eBookOrderHolder);
                        controller.handlePayHolder(payHolder);
                    }
                }
                break;
            case 102: // 请求失败
                if (msg.obj != null && msg.obj instanceof RequestResult) {
                    RequestResult result = (RequestResult) msg.obj;
                    controller.loading = false;
                    controller.hideLoading();
                    String errorMsg;
                    // The server's error message is shown when it is present; otherwise the fixed
                    // fallback text is used.
                    if (!TextUtils.isEmpty(result.getExpCode().errorMessage))
                        errorMsg = result.getExpCode().errorMessage;
                    else
                        errorMsg = "购买失败";
                    UiUtil.showToast(controller.activity, errorMsg);
                }
                break;
        }
    }
}

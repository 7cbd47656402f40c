/*
 * Starts a recharge for a given amount from a reader activity. getRecharge records the books,
 * source and amount on this object. It then either opens the amount page directly or sends a
 * request, whose reply RechargeHandler uses to read these same fields and open the next page. The
 * running flag stops a second call from starting while a request is pending.
 */
package com.dangdang.reader.pay;

import android.content.Context;
import android.os.Handler;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetRechargeVirtualPidRequest;
import com.dangdang.reader.store.StoreChooseSmallBellRechargeMoneyActivity;
import com.dangdang.reader.store.domain.SmallBellRechargePayment;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.NetUtils;

import java.util.ArrayList;

/**
 * 處理充值
 */
public final class RechargeHelper {
    /**
     * Built with the no-argument Handler constructor, so replies are handled on the looper of the
     * thread that created this helper.
     */
    private Handler handler;//處理
    /**
     * The context must be a BaseReaderActivity; any other Context fails the cast in the
     * constructor.
     */
    BaseReaderActivity activity;//閱讀器基類活動
    /**
     * Set when a recharge starts and cleared by RechargeHandler when a reply message arrives.
     */
    boolean running;//是否正在請求
    String source;//來源
    int pageSource;//頁面來源
    ArrayList<StoreEBook> storeEBooks;//電子書
    SmallBellRechargePayment payment;//小鈴鐺充值支付方式
    SmallBellRechargePaymentMoney paymentMoney;//小鈴鐺充值金額

    public RechargeHelper(Context context/*上下文*/) {
        handler = new RechargeHandler(this);//處理:充值Handler(RechargeHelper)
        activity = ((BaseReaderActivity) context/*上下文*/);//活動:閱讀器基類活動(上下文)
    }

    public final void getRecharge(int money/*金額*/, SmallBellRechargePayment payment/*小鈴鐺充值支付方式*/,
                                  ArrayList<StoreEBook> storeEBooks/*電子書*/,
                                  String source/*來源*/, int pageSource/*頁面來源*/) {
        // Without a network only a toast is shown, and no field changes.
        if (!NetUtils.checkNetwork(activity/*活動*/)) {
            activity.showToast(R.string/*字符串*/.no_net_tip);
        } else if (!running) {
            running = true;
            this.storeEBooks/*電子書*/ = storeEBooks/*電子書*/;//電子書
            this.pageSource/*頁面來源*/ = pageSource;//頁面來源
            this.source = source/*來源*/;//來源
            // A new amount object is created on each call, with deposit money and read price both
            // set to the same value; for example, 30 sets both to 30.
            this.paymentMoney/*充值金額*/ = new SmallBellRechargePaymentMoney();//新建小鈴鐺充值金額
            paymentMoney.setDepositMoney(money);//存儲金額
            paymentMoney.setDepositReadPrice(money);//存儲閱讀價格
            this.payment = payment;//小鈴鐺充值支付方式
            // Payment id 1019 skips the server request and opens the amount page at once; any
            // other payment, or none, waits for a virtual product id from the server.
            if ((this.payment != null)
                    && (this.payment.getPaymentId() == 1019)/*支付方式ID==1019*/) {
                StoreChooseSmallBellRechargeMoneyActivity.launch(activity, this.payment,
                        paymentMoney, storeEBooks, source, 1, this.pageSource);
            } else {
                activity.showGifLoadingByUi();//按用戶界面顯示gif加載
                // The amount is sent as its decimal text, so 30 becomes "30", and the reply goes
                // to handler.
                GetRechargeVirtualPidRequest request = new GetRechargeVirtualPidRequest(handler/*處理*/,
                        String.valueOf(money/*金額*/));
                activity.sendRequest(request/*請求*/);//發送請求
            }
        }
    }
}

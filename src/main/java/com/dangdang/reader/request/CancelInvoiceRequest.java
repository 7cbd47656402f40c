/*
 * Sends a POST request that cancels the invoice on a settlement order and reports the outcome to a
 * Handler. The body carries the order's sequence id, the platform tag and the cart id. The
 * response data is never read: success posts the inherited shared result with what 101, and
 * failure posts it with what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 取消发票
 */
public class CancelInvoiceRequest extends BaseStringRequest {
    public static final String ACTION_CANCEL_INVOICE = "cancelInvoice";// 取消发票

    private String cartId;
    private Handler mHandler;
    /**
     * Only its order sequence id is read, and only when the POST body is built, so it must be
     * non-null by then.
     */
    private SettleAccountsOrder settleAccountsOrder;

    public CancelInvoiceRequest(String cartId, SettleAccountsOrder settleAccountsOrder, Handler handler) {
        this.cartId = cartId;
        this.settleAccountsOrder = settleAccountsOrder;
        this.mHandler = handler;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        // Every pair starts with "&", so the body begins with a separator, e.g.
        // "&order_sequence_id=7&fromPlatform=...&cartId=c1".
        StringBuffer sb = new StringBuffer();
        sb.append("&order_sequence_id=" + settleAccountsOrder.getOrderSequenceId());
        sb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
        sb.append("&cartId=" + cartId);
        return sb.toString();
    }

    @Override
    public String getAction() {
        return ACTION_CANCEL_INVOICE;
    }

    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult requstResult, JSONObject data) {
        dealRequestSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
        dealRequestDataFail();
    }

    private void dealRequestDataFail() {
        // With a null handler the outcome is dropped without any other signal.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    private void dealRequestSuccess() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

}

/*
 * Removes an applied coupon from a cart by POSTing the cart id with platform, gzip and version
 * fields, then reports the recalculated settlement to a Handler. Success needs the response's
 * nested "result" object to bind to SettleAccounts, which then goes into the shared result as
 * message 101. A null response, a missing "result" field or a binding error turns success into
 * failure. Failure sends message 102 after copying expCode onto the result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 类描述：取消折扣券的请求。
 */
public class CancelCouponRequest extends BaseStringRequest {

    public static final String ACTION_CANCEL_COUPON = "cancelCoupon";
    private String cartId;

    private Handler handler;

    public CancelCouponRequest(String cartId, Handler handler) {
        super(30 * 1000);
        this.cartId = cartId;
        this.handler = handler;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * Fields are always sent in this order; a cartId of "c1" gives "&cartId=c1&fromPlatform=" plus
     * the platform, then "&gzip=yes&version=2".
     */
    private String getParams() {
        String param = "";
        param = param + "&cartId=" + cartId;
        String platformPara = "&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform();
        param += platformPara;
        param += "&gzip=yes&version=2";
        return param;
    }

    @Override
    public String getAction() {
        return ACTION_CANCEL_COUPON;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result) {
        SettleAccounts data = parse(result);
        if (null == data) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(data);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject result) {
        dealRequestDataFail();
    }

    /**
     * A missing "result" key makes getJSONObject return null and toString throw. That exception is
     * caught here, so null is returned and the caller takes the failure path.
     */
    private SettleAccounts parse(JSONObject result) {
        SettleAccounts params = null;
        try {
            params = null == result ? null : JSON.parseObject(result.getJSONObject("result").toString(),
                    SettleAccounts.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private void dealRequestDataSuccess(SettleAccounts data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(data);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // expCode is copied onto the result so the receiver of message 102 can read it,
            // whether the request failed or its reply did not parse.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}

/*
 * Stops using the account balance for a cart by POSTing the cart id with platform, gzip and
 * version fields, then reports the recalculated settlement to a Handler. The reply's nested
 * "result" object must bind to SettleAccounts, which is stored in the shared result and sent as
 * message 101. A null reply, a missing "result" key or a binding error falls through to failure,
 * as does a failed request. Failure sends message 102 with expCode copied onto the result.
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
 * 类描述：取消使用余额的请求
 */
public class CancelDdMoneyRequest extends BaseStringRequest {

    public static final String ACTION_CANCEL_DD_MONEY = "cancelDdMoney";
    private String cartId;

    private Handler handler;

    public CancelDdMoneyRequest(String cartId, Handler handler) {
        super(30 * 1000);
        this.cartId = cartId;
        this.handler = handler;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * The body always has this fixed shape; a cartId of "c1" gives "&cartId=c1&fromPlatform=" plus
     * the platform, followed by "&gzip=yes&version=2".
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
        return ACTION_CANCEL_DD_MONEY;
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
     * When the "result" key is absent, getJSONObject gives null and toString throws. The catch
     * prints the trace and null is returned, which onRequestSuccess treats as a failure.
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
            // Copying expCode lets the 102 receiver tell failures apart through the result object,
            // for both a failed request and a reply that would not parse.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}

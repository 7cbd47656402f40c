/*
 * Cancels the use of points money on a cart through a POST request and hands the recalculated
 * settlement back to a Handler. The body is built from the cart id, the platform tag and fixed
 * gzip and version flags. On success the "result" member of the response is parsed into a
 * SettleAccounts. A missing or unparseable one is treated as a failure, so the handler gets what
 * 101 with the parsed object only when parsing worked, and what 102 with the exception code
 * otherwise.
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
 * 取消使用积分金额
 */
public class CancelPointMoneyRequest extends BaseStringRequest {
    public static final String ACTION_CANCEL_POINT_MONEY = "cancelPointMoney";
    private String cartId;
    private Handler handler;

    public CancelPointMoneyRequest(String cartId, Handler handler) {
        // 设置超时时间
        super(30 * 1000);
        this.cartId = cartId;
        this.handler = handler;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    private String getParams() {
        // Yields e.g. "&cartId=c1&fromPlatform=...&gzip=yes&version=2"; the gzip and version pair
        // is the same on every call.
        String params = "&cartId=" + cartId;
        params += "&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform();
        params += "&gzip=yes&version=2";
        return params;
    }

    @Override
    public String getAction() {
        return ACTION_CANCEL_POINT_MONEY;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder paramsBuild) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult requstResult, JSONObject data) {
        // A null from parsing turns a transport success into the failure path.
        SettleAccounts settleAccounts = parse(data);

        if (settleAccounts == null) {
            dealRequestDataFail();
            return;
        }

        dealRequestDataSuccess(settleAccounts);

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult requstResult, JSONObject data) {
        dealRequestDataFail();
    }

    private SettleAccounts parse(JSONObject jsonObject) {

        SettleAccounts settleAccounts = null;
        // Any exception, including one from a response without a "result" object, is printed and
        // leaves the return value null.
        try {
            if (jsonObject != null) {
                JSONObject object = jsonObject.getJSONObject("result");
                settleAccounts = JSON.parseObject(object.toString(), SettleAccounts.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return settleAccounts;
    }

    private void dealRequestDataSuccess(SettleAccounts settleAccounts) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(settleAccounts);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Copies the inherited expCode into the shared result before it is posted.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}

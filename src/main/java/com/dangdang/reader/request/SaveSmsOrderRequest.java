/*
 * Creates an SMS payment order for one product with a POST under the saveSmsOrder action, over
 * HTTPS in the online environment and HTTP otherwise. A server success counts only if the reply
 * holds a non-empty orderNo; otherwise the caller gets the failure message. The order number is
 * stored as the inherited result and delivered with message 101, while failures send 102 without
 * setting anything on result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class SaveSmsOrderRequest extends BaseStringRequest {
    public static final String ACTION_SAVE_SMS_ORDER = "saveSmsOrder";
    private String productId;
    private Handler mHandler;

    public SaveSmsOrderRequest(String productId, Handler handler) {
        this.productId = productId;
        mHandler = handler;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
    }

    @Override
    public String getPost() {
        StringBuffer url = new StringBuffer();
        // A null productId is appended as the text null.
        url.append("&productId="+productId);
        url.append("&fromPlatform="+DangdangConfig.PlatformConfig.getFromPlatform());

        return url.toString();
    }

    @Override
    public String getAction() {
        return ACTION_SAVE_SMS_ORDER;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject data) {
        // A successful reply without an order number, such as {} or an orderNo of "", is routed to
        // the failure path.
        String orderNo = parse(data);
        if (TextUtils.isEmpty(orderNo)) {
            dealRequestDataFail();
        } else {
            dealRequestSuccess(orderNo);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    /**
     * 解析返回信息
     */
    private String parse(JSONObject data)  {
        String orderNo = null;
        try {
            // Null data yields null, and any exception from getString is caught and also yields
            // null, so onRequestSuccess only has to test for an empty value.
            orderNo = data == null ? null : data.getString("orderNo");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderNo;
    }

    /**
     * 失败请求
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {

            Message msg = mHandler.obtainMessage(102);

            msg.obj = result;

            mHandler.sendMessage(msg);
        }
    }

    /**
     * 成功请求
     */
    private void dealRequestSuccess(String orderNo) {
        if (mHandler != null) {

            Message msg = mHandler.obtainMessage(101);

            // The order number is set on result before sending, so the receiver reads it from
            // msg.obj.
            result.setResult(orderNo);
            msg.obj = result;

            mHandler.sendMessage(msg);

        }
    }
}

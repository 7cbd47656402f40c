/*
 * Reports an order number to the server under the recordOrder action. The body of the POST is just
 * "&orderNo=" plus the number, and it goes over HTTPS when DangdangConfig reports the online
 * environment and over plain HTTP otherwise. The response body is not read: success sends message
 * 101 and failure sends message 102 to the Handler, each carrying the inherited result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class RecordOrderRequest extends BaseStringRequest {
    public static final String ACTION_RECORD_ORDER = "recordOrder";
    private String orderNo;
    private Handler handler;

    public RecordOrderRequest(String orderNo, Handler handler) {
        this.orderNo = orderNo;
        this.handler = handler;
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
        // A null orderNo is appended as the text null, since string concatenation does not skip
        // it.
        url.append("&orderNo=" + orderNo);
        return url.toString();
    }

    @Override
    public String getAction() {
        return ACTION_RECORD_ORDER;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(final OnCommandListener.NetResult result, JSONObject data) {
        dealRequestSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    /**
     * 失败请求
     */
    private void dealRequestDataFail() {
        // With no Handler the outcome is dropped and nothing else observes it.
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 成功请求
     */
    private void dealRequestSuccess() {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}

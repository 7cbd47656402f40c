/*
 * Queries the status of an order by its order number and reports the outcome to a Handler. The
 * request goes as a POST whose body carries only the order number, over HTTPS when the online
 * environment is configured and HTTP otherwise. On a response, the boolean "result" field decides
 * the path: true posts message 101, while false, a null body, an unreadable field or a network
 * failure posts message 102. Both messages carry the inherited result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 根据订单号查询订单的状态
 *
 */
public class GetSmsOrderStatusRequest extends BaseStringRequest {
    public static final String ACTION_GET_SMS_ORDER_STATUS = "getSmsOrderStatus";
    private Handler mHandler;


    private String orderNo;

    public GetSmsOrderStatusRequest(String orderNo, Handler mHandler) {
        super();
        this.orderNo = orderNo;
        this.mHandler = mHandler;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject object) {

        // parse folds a null body and an unreadable field into false, so every answer that is not
        // true takes the failure path.
        Boolean flag = parse(object);
        if (flag) {
            dealRequestSuccess();
        } else {
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject object) {
        dealRequestDataFail();
    }

    /**
     * Returns false when the body is null or reading "result" throws; otherwise it returns the
     * field's value.
     */
    private Boolean parse(JSONObject object) {
        if (object == null) {
            return false;
        }
        Boolean result = false;
        try {
            result = object.getBoolean("result");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            // Both outcomes send the same inherited result object, so the receiver tells them
            // apart only by the message code.
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

    private void dealRequestSuccess() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        StringBuffer sb = new StringBuffer();
        // The body is a single pair: order "12345" gives "&orderNo=12345". The value is not
        // encoded here.
        sb.append("&orderNo=" + orderNo);
        return sb.toString();
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
    }

    @Override
    public String getAction() {

        return ACTION_GET_SMS_ORDER_STATUS;
    }

    /**
     * Adds no query parameters; the order number travels only in the POST body.
     */
    @Override
    public void appendParams(StringBuilder sb) {

    }
}

/*
 * Queries the sign-in state with a plain HTTP GET request and reports the outcome to a Handler.
 * The raw response JSON is stored unparsed in the shared result and posted with what 101. Failure
 * copies the inherited expCode into the result and posts what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 查询签到状态
 */
public class CheckSignStatusRequest extends BaseStringRequest {

    public static final String ACTION_CHECK_SIGNIG = "checkSigninState";
    private Handler mHandler;

    public CheckSignStatusRequest(Handler handler) {
        mHandler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_CHECK_SIGNIG;
    }

    @Override
    public void appendParams(StringBuilder paramsBuild) {

    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public String getPost() {
        // Empty body: a GET carries no payload, and appendParams adds nothing.
        return "";
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        // Overrides the HTTP type to plain HTTP for this request.
        return RequestConstant.HttpType.HTTP;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult requstResult, JSONObject data) {
        dealRequestDataFail();
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult requestResult, JSONObject data) {
        dealRequestDataSuccess(data);
    }

    private void dealRequestDataSuccess(JSONObject data) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            // Receivers get the JSONObject as is and must read its fields themselves.
            result.setResult(data);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    }
}

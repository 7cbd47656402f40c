/*
 * Makes a sign-in call with no parameters over plain HTTP GET and forwards the reply to a Handler.
 * On success the raw reply JSONObject is stored as the result and message 101 is sent. On failure
 * expCode is attached and message 102 is sent.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class SignRequest extends BaseStringRequest {
    public static final String ACTION_SIGNIG = "signin";
    private Handler mHandler;

    public SignRequest(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_SIGNIG;
    }

    @Override
    public void appendParams(StringBuilder builder) {
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public String getPost() {
        // GET carries no body, so the post string is empty.
        return "";
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        return RequestConstant.HttpType.HTTP;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        dealRequestDataSuccess(obj);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        dealRequestDataFail();
    }

    private void dealRequestDataSuccess(JSONObject obj) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            // The reply is passed without parsing, so the receiver reads fields from the
            // JSONObject itself.
            result.setResult(obj);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            // Gives the receiver the request's expCode with the failure message.
            result.setExpCode(expCode);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

}

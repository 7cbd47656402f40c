/*
 * Sends the push user id and channel id to the server and reports to a Handler. The request body
 * holds the push app id from DangdangConfig, both ids and a device type number fixed at 3. Success
 * stores the raw response JSON in the inherited result and posts message 101. Failure stores the
 * expCode and posts 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 提交推送的用户和通道信息-接口
 *
 */
public class GetUpdateNotificationRequest extends BaseStringRequest {

    private static final String ACTION = "getUpdateNotification";

    private String mExtUserId;
    private String mExtChannelId;
    /**
     * There is no setter, so every request sends deviceTypeNo=3.
     */
    private int mDeviceTypeNo = 3;
    private Handler mHandler;

    public GetUpdateNotificationRequest(String extUserId, String extChannelId, Handler handler) {
        this.mExtChannelId = extChannelId;
        this.mExtUserId = extUserId;
        this.mHandler = handler;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * No query parameters; everything travels in the body.
     */
    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    public String getPost() {

        // Example: ids "u1" and "c1" give "&appId=<push app
        // id>&extUserId=u1&extChannelId=c1&deviceTypeNo=3". The ids are not encoded.
        return "&appId=" + DangdangConfig.getBaiduPushAppId()
                + "&extUserId=" + mExtUserId + "&extChannelId="
                + mExtChannelId + "&deviceTypeNo=" + mDeviceTypeNo;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        if (mHandler != null) {

            Message msg = mHandler.obtainMessage(101);
            // The unparsed response JSON is passed on as is; the receiver reads any fields itself.
            this.result.setResult(data);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            this.result.setExpCode(getExpCode());
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }
}

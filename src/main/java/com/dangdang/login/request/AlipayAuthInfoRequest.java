/*
 * Asks the login server for an Alipay auth-info string and reports the outcome to the caller's
 * Handler. The request sends no extra POST parameters. On success, message 17 carries the reply's
 * "authInfo" field. Otherwise message 16 carries the server's error message, or an empty string
 * when the network call itself failed.
 */
package com.dangdang.login.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

public final class AlipayAuthInfoRequest extends BaseLoginRequest {
    private Handler handler;
    private String serverUrl;

    public AlipayAuthInfoRequest(Handler handler, String serverUrl) {
        this.handler = handler;
        this.serverUrl = serverUrl;
    }

    @Override
    public final String getServerUrl() {
        return serverUrl;
    }

    @Override
    public final String getAction() {
        return "getAlipayAuthInfo";
    }

    @Override
    public final void appendParams(StringBuilder sb) {
    }

    @Override
    protected final void onResponse(LoginFailure expCode, JSONObject json) {
        // Both the parsed data object and the success flag set while parsing this reply must hold.
        // A reply without a status block gives null json and lands in the error branch with a null
        // message.
        if (json != null && isSuccess()) {
            Message msg = handler
                .obtainMessage(17);
            msg.obj = json.getString("authInfo");
            handler.sendMessage(msg);
        } else {
            Message msg = handler
                .obtainMessage(16,
                    expCode.errorMessage);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected final void onFailure() {
        Message msg = handler
            .obtainMessage(16, "");
        handler.sendMessage(msg);
    }
}

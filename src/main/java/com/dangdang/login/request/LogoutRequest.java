/*
 * Ends a session by posting the token to the "loginOutV2" action. Success sends the empty message
 * 9. A rejected status sends message 8 with the server's error message, and a network failure
 * sends 8 with an empty string.
 */
package com.dangdang.login.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * 登出
 *
 */
public final class LogoutRequest extends BaseLoginRequest {
    private String token;
    private Handler handler;
    private String serverUrl;

    public LogoutRequest(Handler handler, String token, String serverUrl) {
        this.handler = handler;
        this.serverUrl = serverUrl;
        this.token = token;
    }

    @Override
    public final String getAction() {
        return "loginOutV2";
    }

    @Override
    public final void appendParams(StringBuilder sb) {
        // The token is appended as given, without passing through encode, so it must already be
        // URL-safe.
        sb.append("&token=").append(token);
    }

    @Override
    protected final void onResponse(LoginFailure expCode, JSONObject json) {
        // A reply lacking a status block gives null json and reaches the failure branch with a
        // null message.
        if (json != null && isSuccess()) {
            // 登出成功
            handler.sendEmptyMessage(9);
        } else {
            Message msg = handler
                .obtainMessage(8,
                    expCode.errorMessage);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected final void onFailure() {
        Message msg = handler.obtainMessage(8,
                "");
        handler.sendMessage(msg);
    }

    @Override
    public final String getServerUrl() {
        return serverUrl;
    }
}

/*
 * Registers an account through the "registerV2" action. The user name, password and verification
 * code are URL-encoded at construction and sent in a POST body that starts with "&". Success sends
 * the empty message 5. A rejected status sends message 4 with the server's error message, and a
 * network failure sends 4 with an empty string.
 */
package com.dangdang.login.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

/**
 * 注册
 *
 */
public final class RegistRequest extends BaseLoginRequest {
    private String encodedUserName;
    private String encodedPassword;
    private String encodedVerifyCode;
    private Handler handler;
    private String serverUrl;

    public RegistRequest(Handler handler, String userName,
                         String password, String vcode, String serverUrl) {
        this.handler = handler;
        this.encodedUserName = encode(userName);
        this.encodedPassword = encode(password);
        this.encodedVerifyCode = encode(vcode);
        this.serverUrl = serverUrl;
    }

    @Override
    public final String getAction() {
        return "registerV2";
    }

    @Override
    public final String getPost() {
        // This builds the same text as appendParams, so a parameter change must be made in both.
        // Example: user "a b", password "p&q", code "1234" give
        // "&userName=a+b&passWord=p%26q&verifyCode=1234".
        StringBuilder sb = new StringBuilder();
        sb.append("&userName=").append(encodedUserName)
            .append("&passWord=").append(encodedPassword)
            .append("&verifyCode=").append(encodedVerifyCode);

        return sb.toString();
    }

    @Override
    public final void appendParams(StringBuilder sb) {
        sb.append("&userName=").append(encodedUserName)
            .append("&passWord=").append(encodedPassword)
            .append("&verifyCode=").append(encodedVerifyCode);
    }

    @Override
    protected final void onResponse(LoginFailure expCode, JSONObject json) {
        // A reply without a status block gives null json and falls to the failure branch with a
        // null message.
        if (json != null && isSuccess()) {
            // 注册成功
            handler.sendEmptyMessage(5);
        } else {
            // 注册失败
            Message msg = handler
                .obtainMessage(4,
                    expCode.errorMessage);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected final void onFailure() {
        Message msg = handler
            .obtainMessage(4, "");
        handler.sendMessage(msg);
    }

    @Override
    public final String getServerUrl() {
        return serverUrl;
    }

}

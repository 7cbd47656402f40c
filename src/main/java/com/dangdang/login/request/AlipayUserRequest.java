/*
 * Exchanges an Alipay auth code for the Alipay user id. The code is URL-encoded once at
 * construction and sent as the authCode POST parameter. On success the reply is unwrapped through
 * three nested JSON strings, and the id goes to the Handler as message 18. A rejected status sends
 * message 16 with the server message, and any other failure sends 16 with an empty string.
 */
package com.dangdang.login.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

public final class AlipayUserRequest extends BaseLoginRequest {
    private Handler handler;
    private String encodedAuthCode;
    private String serverUrl;

    public AlipayUserRequest(Handler handler, String serverUrl, String authCode) {
        this.handler = handler;
        this.serverUrl = serverUrl;
        // Encoding once here lets appendParams reuse the value on every call. If encoding fails,
        // encode returns an empty string, so the parameter is sent empty.
        this.encodedAuthCode = encode(authCode);
    }

    @Override
    public final String getServerUrl() {
        return serverUrl;
    }

    @Override
    public final String getAction() {
        return "getAlipayUserByAuthCode";
    }

    @Override
    public final void appendParams(StringBuilder sb) {
        sb.append("&authCode=").append(encodedAuthCode);
    }

    @Override
    protected final void onResponse(LoginFailure expCode, JSONObject json) {
        if (json != null && isSuccess()) {
            try {
                // "alipayUser" is itself JSON text whose "body" is more JSON text. That text's
                // "alipay_user_userinfo_share_response" holds "user_id", so each level is reparsed
                // from a string.
                String userId = JSONObject.parseObject(json.getString("alipayUser"))
                    .getString("body");
                userId = JSONObject.parseObject(userId)
                    .getString("alipay_user_userinfo_share_response");
                userId = JSONObject.parseObject(userId).getString("user_id");

                Message msg = handler
                    .obtainMessage(18);
                msg.obj = userId;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = handler
                    .obtainMessage(16, "");
                handler.sendMessage(msg);
            }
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

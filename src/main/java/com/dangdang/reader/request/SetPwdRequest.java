/*
 * Submits a new password for a user together with a verification code, and signals the Handler
 * with message 101 or 102. All three values are encoded once in the constructor and appended
 * unchanged in appendParams. Neither callback adds data to the shared result, so receivers learn
 * only whether the call succeeded.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class SetPwdRequest extends BaseStringRequest {

    private Handler handler;
    private String user;
    private String pwd;
    private String code;

    public SetPwdRequest(Handler handler, String user, String pwd, String code) {
        this.handler = handler;
        // Encoded here, so appendParams must not encode them again.
        this.user = encode(user);
        this.pwd = encode(pwd);
        this.code = encode(code);
    }

    @Override
    public String getAction() {
        return "setNewPassword";
    }

    @Override
    public void appendParams(StringBuilder builder) {
        builder.append("&userName=").append(user);
        builder.append("&newPassword=").append(pwd);
        builder.append("&verifyCode=").append(code);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}

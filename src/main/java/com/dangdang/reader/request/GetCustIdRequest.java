/*
 * Looks up the custId for a login user name and hands it to a Handler. The name is encoded once in
 * the constructor and appended as userName. Success posts message 101 with the response's custId
 * string as the result, and failure posts message 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 根据用户名获取custId
 */
public class GetCustIdRequest extends BaseStringRequest {
    private Handler handler;

    private String user;

    public GetCustIdRequest(Handler handler, String user) {
        this.handler = handler;
        // Encoded here so appendParams can append the stored value as is; encoding again there
        // would double-encode it.
        this.user = encode(user);
    }

    @Override
    public String getAction() {
        return "checkLoginUserNameReferUser";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&userName=").append(user);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult cmd, JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult cmd, JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // fastjson's getString gives null when custId is missing, and that null becomes the
            // result.
            result.setResult(json.getString("custId"));
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}

/*
 * Verifies an email verification code with the server and reports the outcome to a Handler. Email
 * and customer id are encoded once in the constructor, the code is encoded only when the query is
 * built, and the verify type contributes its code value. On success the shared result carries the
 * plain code as sent, with what 101; failure posts the result with what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class CheckEmailCodeRequest extends BaseStringRequest {

    private Handler handler;
    private String email;
    private String code;
    private GetSmsCodeRequest.VerifyType mType;
    private String custId;

    public CheckEmailCodeRequest(Handler handler, String email, String code, String custId, GetSmsCodeRequest.VerifyType type) {
        this.handler = handler;
        // Stored already encoded, so appendParams must not encode it again.
        this.email = encode(email);
        this.code = code;
        this.custId = encode(custId);
        this.mType = type;
    }

    @Override
    public String getAction() {
        return "checkEmailVcode";
    }

    @Override
    public void appendParams(StringBuilder paramsBuild) {
        paramsBuild.append("&email=");
        paramsBuild.append(email);
        paramsBuild.append("&verifyType=");
        paramsBuild.append(mType.getCode());
        paramsBuild.append("&emailVcode=");
        paramsBuild.append(encode(code));
        paramsBuild.append("&custId=");
        paramsBuild.append(custId);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult requstResult, JSONObject data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult requestResult, JSONObject data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // The handler gets back the raw, unencoded code, not a value from the server.
            this.result.setResult(this.code);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}

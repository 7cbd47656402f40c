/*
 * Asks the server to send a verification code to an email address, passing email, custId and the
 * verify type code as query parameters. Both outcomes send the inherited result object to the
 * handler, as message 101 on success and 102 on failure. No parsed data and no exception code is
 * added to it.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 获取邮箱验证码
 */
public class GetEmailCodeRequest extends BaseStringRequest {

    private String                        email;
    private String                        custId;
    private GetSmsCodeRequest.VerifyType  mType;
    private Handler                       handler;

    /**
     * email and custId go through the inherited encode once here, so appendParams appends them
     * already encoded.
     */
    public GetEmailCodeRequest(Handler handler, String email, String custId, GetSmsCodeRequest.VerifyType mType) {
        this.handler = handler;
        this.email = encode(email);
        this.custId = encode(custId);
        this.mType = mType;
    }

    @Override
    public String getAction() {
        return "sendEmailVcode";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&email=");
        sb.append(email);
        sb.append("&custId=");
        sb.append(custId);
        sb.append("&verifyType=");
        // mType must not be null, because getCode() is called on it when the parameters are built.
        sb.append(mType.getCode());
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}

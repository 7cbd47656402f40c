/*
 * Sends a phone number, SMS code, verification type and token to the checkSmsVcodeV2 action and
 * answers a weakly held listener. On success the full response is mapped to RequestResult. On
 * failure the status field is mapped to ServerStatus. Once the listener has been collected,
 * neither outcome is reported.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 
 * 验证手机
 *
 */
public class VerifyPhoneCodeRequest extends BaseStringRequest {

    private static final String ACTION = "checkSmsVcodeV2";

    private String phoneNum;
    private String smsVcode;
    private String verifyType;
    private String token;

    /**
     * Weak reference: the caller must hold the listener strongly until the reply arrives, or
     * results are lost.
     */
    public WeakReference<IRequestListener<RequestResult>> mRequestListener;

    /**
     * The argument order is phone, code, type, token, which differs from VerifyEmailCodeRequest's
     * email, type, code order.
     */
    public VerifyPhoneCodeRequest(String phoneNum, String smsVcode, String verifyType, String token,
            IRequestListener<RequestResult> requestListener) {
        this.phoneNum = phoneNum;
        this.smsVcode = smsVcode;
        this.verifyType = verifyType;
        this.token = token;
        this.mRequestListener = new WeakReference<>(requestListener);
        // Makes the base request deliver callbacks on the main thread.
        setToMainThread(true);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // Values are appended without encode(), unlike VerifyEmailCodeRequest. For example, token
        // ab gives a trailing &token=ab.
        sb.append("&phoneNum=").append(phoneNum)
          .append("&smsVcode=").append(smsVcode)
          .append("&verifyType=").append(verifyType)
          .append("&token=").append(token);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null) {
            // The response is serialised and read back so fastjson maps currentDate and systemDate
            // from its top level.
            RequestResult requestResult = JSONObject.parseObject(json.toString(), RequestResult.class);
            listener.onRequestSuccess(result, requestResult);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null) {
            IRequestListener.ServerStatus serverStatus = null;
            try {
                // serverStatus stays null when json is null, when status is missing, or when it
                // fails to parse. The listener is called either way.
                serverStatus = json != null ? JSON.parseObject(json.getString("status"), IRequestListener.ServerStatus.class) : null;
            } catch (Exception e) {
            }
            listener.onRequestFailed(result, serverStatus);
        }
    }

    public static class RequestResult implements Serializable {
        public String currentDate;
        public String systemDate;
    }
}

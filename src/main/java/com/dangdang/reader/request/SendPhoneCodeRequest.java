/*
 * Asks the server to send an SMS verification code for a phone number and device serial, reporting
 * to a listener held through a weak reference. appendParams adds the four values to the query as
 * they are, without the encode step. On success the reply is parsed into RequestResult. On failure
 * the parsed status, or null, is passed to the listener.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class SendPhoneCodeRequest extends BaseStringRequest {
    private static final String ACTION = "sendSmsVcodeV2";
    private String phoneNum;
    private String deviceSerialNo;
    private String verifyType;
    private String token;

    /**
     * Weak, so a collected listener makes get() return null and both callbacks skip the call.
     */
    public WeakReference<IRequestListener<RequestResult>> mRequestListener;

    public SendPhoneCodeRequest(String phoneNum, String deviceSerialNo, String verifyType, String token, IRequestListener<RequestResult> l) {
        this.phoneNum = phoneNum;
        this.deviceSerialNo = deviceSerialNo;
        this.verifyType = verifyType;
        this.token = token;
        this.mRequestListener = new WeakReference<IRequestListener<RequestResult>>(l);
        setToMainThread(true);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder builder) {
        builder.append("&phoneNum=").append(phoneNum)
                .append("&deviceSerialNo=").append(deviceSerialNo)
                .append("&verifyType=").append(verifyType)
                .append("&token=").append(token);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        IRequestListener<RequestResult> l = mRequestListener.get();
        if (l != null) {
            // Re-parsing the reply text maps its top-level keys onto RequestResult's public
            // fields.
            l.onRequestSuccess(result, JSONObject.parseObject(obj.toString(), RequestResult.class));
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        IRequestListener<RequestResult> l = mRequestListener.get();
        IRequestListener.ServerStatus status = null;
        if (l != null) {
            if (obj != null) {
                // If the status field is absent or will not parse, the exception is dropped and
                // status stays null for the listener.
                try {
                    status = JSON.parseObject(obj.getString("status"), IRequestListener.ServerStatus.class);
                } catch (Exception e) {
                }
            }
            l.onRequestFailed(result, status);
        }
    }

    /**
     * Filled by fastjson by field name; smsVcode takes the place of the email variant's code
     * field.
     */
    public static class RequestResult implements Serializable {
        public String currentDate;
        public String smsVcode;
        public String systemDate;
    }
}

/*
 * Asks the server to send an email verification code and reports the outcome to a listener held
 * through a weak reference. appendParams encodes the email, verify type and token into the query.
 * On success the whole reply is parsed into RequestResult. On failure the code tries to read the
 * status field as a ServerStatus before calling the listener.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class SendEmailCodeRequest extends BaseStringRequest {
    private static final String ACTION = "sendEmailVcodeV2";
    private String email;
    private String verifyType;
    private String token;

    /**
     * Weak, so this request does not keep the listener alive. Once the listener has been
     * collected, get() returns null and both callbacks do nothing.
     */
    public WeakReference<IRequestListener<RequestResult>> mRequestListener;

    public SendEmailCodeRequest(String email, String verifyType, String token, IRequestListener<RequestResult> l) {
        this.email = email;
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
        builder.append("&email=").append(encode(email))
                .append("&verifyType=").append(encode(verifyType))
                .append("&token=").append(encode(token));
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject obj) {
        IRequestListener<RequestResult> l = mRequestListener.get();
        if (l != null) {
            // The reply is turned into text and parsed again, so its top-level keys fill
            // RequestResult's public fields by name.
            l.onRequestSuccess(result, JSONObject.parseObject(obj.toString(), RequestResult.class));
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject obj) {
        IRequestListener<RequestResult> l = mRequestListener.get();
        IRequestListener.ServerStatus status = null;
        if (l != null) {
            if (obj != null) {
                // A missing or malformed status is swallowed and the listener gets null, so its
                // onRequestFailed must accept a null status.
                try {
                    status = JSON.parseObject(obj.getString("status"), IRequestListener.ServerStatus.class);
                } catch (Exception e) {
                }
            }
            l.onRequestFailed(result, status);
        }
    }

    /**
     * Plain public fields that fastjson fills from reply keys of the same name.
     */
    public static class RequestResult implements Serializable {
        public String currentDate;
        public String emailVcode;
        public String systemDate;
    }
}

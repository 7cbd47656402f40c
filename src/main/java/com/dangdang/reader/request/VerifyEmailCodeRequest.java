/*
 * Sends an email, verification type, emailed code and token to the checkEmailVcodeV2 action and
 * reports back to a weakly held listener. On success the whole response JSON is mapped to
 * RequestResult. On failure only its status field is mapped to ServerStatus. If the listener has
 * already been collected, the outcome is silently dropped.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 
 * 验证邮箱 
 *
 */
public class VerifyEmailCodeRequest extends BaseStringRequest {
    private static final String ACTION = "checkEmailVcodeV2";

    private String email;
    private String verifyType;
    private String emailVcode;
    private String token;

    /**
     * Held weakly so the pending request does not keep the listener reachable. The caller must
     * keep its own strong reference, or the result is never delivered.
     */
    public WeakReference<IRequestListener<RequestResult>> mRequestListener;

    public VerifyEmailCodeRequest(String email, String verifyType, String emailVcode, String token,
            IRequestListener<RequestResult> requestListener) {
        this.email = email;
        this.verifyType = verifyType;
        this.emailVcode = emailVcode;
        this.token = token;
        this.mRequestListener = new WeakReference<>(requestListener);
        // Set in the constructor so the base request knows, before sending, to deliver callbacks
        // on the main thread.
        setToMainThread(true);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // Values are URL-encoded, so an email or token with reserved characters arrives as typed.
        sb.append("&email=").append(encode(email))
          .append("&verifyType=").append(encode(verifyType))
          .append("&emailVcode=").append(encode(emailVcode))
          .append("&token=").append(encode(token));
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null) {
            // Round-trips through a string so fastjson fills currentDate and systemDate from the
            // top level of the response.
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
                // A parse error is swallowed, leaving serverStatus null, so the listener still
                // hears of the failure. It also gets null when no JSON was passed in or when
                // status is absent.
                serverStatus = json != null ? JSON.parseObject(json.getString("status"), IRequestListener.ServerStatus.class) : null;
            } catch (Exception e) {
            }
            listener.onRequestFailed(result, serverStatus);
        }
    }

    /**
     * fastjson fills these fields by name and ignores other keys in the response.
     */
    public static class RequestResult implements Serializable {
        public String currentDate;
        public String systemDate;
    }
}

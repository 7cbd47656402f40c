/*
 * Looks up a user id for a login user name and hands the result to a weakly held listener. The
 * user name goes in the query. A successful body is parsed whole into a RequestResult holding
 * custId and the dates. A failure passes the parsed "status" field, or null if it is missing or
 * malformed. A listener that has been garbage-collected receives nothing.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 根据登录用户名查询用户ID
 *
 */
public class GetUserIdRequest extends BaseStringRequest {

    private static final String ACTION = "checkLoginUserNameReferUser";

    private String userName;

    /**
     * The reference is weak, so the caller must keep the listener alive itself until the response
     * arrives.
     */
    public WeakReference<IRequestListener<RequestResult>> mRequestListener;

    public GetUserIdRequest(String userName, IRequestListener<RequestResult> l) {
        this.userName = userName;
        this.mRequestListener = new WeakReference<IRequestListener<RequestResult>>(l);

    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // The user name is appended as given, without encoding here.
        sb.append("&userName=").append(userName);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null) {
            RequestResult obj = JSONObject.parseObject(data.toString(), RequestResult.class);
            listener.onRequestSuccess(result, obj);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null) {
            IRequestListener.ServerStatus status = null;
            if (data != null) {
                try {
                    // Parse errors are swallowed so the listener is still called, with a null
                    // status.
                    status = JSON.parseObject(data.getString("status"), IRequestListener.ServerStatus.class);
                } catch (Exception e) {
                }
            }
            listener.onRequestFailed(result, status);
        }
    }

    public static class RequestResult implements Serializable {
        public String systemDate;
        public String custId;
        public String currentDate;
    }

}

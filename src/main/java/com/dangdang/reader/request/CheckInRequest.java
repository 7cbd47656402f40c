/*
 * Performs the sign-in as a GET request and delivers a typed result to a listener instead of a
 * Handler. The listener is held through a WeakReference, so callbacks are skipped once it has been
 * collected. A main-thread flag is set at construction. The response JSON is mapped onto
 * RequestResult, and on failure the "status" member of the response is mapped to a ServerStatus
 * when possible.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class CheckInRequest extends BaseStringRequest {


    /**
     * Held weakly, so a pending request does not keep the listener reachable, and get() may return
     * null.
     */
    private WeakReference<IRequestListener<RequestResult>> mRequestListener;

    public CheckInRequest(IRequestListener<RequestResult> requestListener) {
        super(500);
        mRequestListener = new WeakReference<IRequestListener<RequestResult>>(requestListener);
        init();
    }

    private void init() {
        // Sets the inherited main-thread flag to true; the constructor calls this.
        setToMainThread(true);
    }

    @Override
    public String getAction() {
        return "signin";
    }

    @Override
    public void appendParams(StringBuilder paramsBuild) {
    }

    /**
     * Field names must match the response keys, because fastjson binds JSON members to them by
     * name; the no-arg constructor lets it create instances.
     */
    public static class RequestResult implements Serializable {

        public RequestResult() {
        }

        public boolean isSign;
        //连续签到几天了
        public int continueDays;
        public int totalNum;
        //签到提示
        public String signinInfo;
        //下次签到提示
        public String nextTips;
        //签到日历
        public List<String> signinCalendar;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    private RequestResult parseResult(JSONObject result) {
        // Round-trips through JSON text to bind the response to RequestResult.
        return JSON.parseObject(result.toJSONString(), RequestResult.class);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult requstResult, JSONObject result) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null) {
            listener.onRequestSuccess(requstResult, parseResult(result));
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject result) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        // Stays null when the response is missing or its status cannot be parsed, and the listener
        // still receives the failure with that null.
        IRequestListener.ServerStatus status = null;
        if (listener != null) {
            if (result != null) {
                try {
                    status = JSON.parseObject(result.getString("status"), IRequestListener.ServerStatus.class);
                } catch (Exception e) {
                }
            }
            listener.onRequestFailed(netResult, status);
        }
    }
}

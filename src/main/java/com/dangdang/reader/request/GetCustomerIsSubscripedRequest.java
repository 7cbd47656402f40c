/*
 * Asks whether the customer is subscribed to one media id and reports through an IRequestListener
 * rather than a Handler. The listener is held weakly, so once it has been collected both callbacks
 * drop the outcome silently. On success the whole response is bound to RequestResult. On failure
 * the nested "status" value is parsed into ServerStatus, or passed as null when the json is
 * missing or the value cannot be parsed.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 获取我订阅信息
 */
public class GetCustomerIsSubscripedRequest extends BaseStringRequest {

    /**
     * A WeakReference, so a pending request does not keep the listener alive.
     */
    private WeakReference<IRequestListener<RequestResult>> mRequestListener;
    private String mediaId;
    private static final String ACTION = "getCustomerIsSubscriped";

    public GetCustomerIsSubscripedRequest(String mediaId, IRequestListener<RequestResult> listener) {
        super(800);
        this.mediaId = mediaId;
        this.mRequestListener = new WeakReference<IRequestListener<RequestResult>>(listener);
        init();
    }

    private void init() {
        setToMainThread(true);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&mediaId=").append(mediaId);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult cmd, JSONObject json) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null) {
            // Binds the full response text to RequestResult by its public field names.
            listener.onRequestSuccess(cmd, JSONObject.parseObject(json.toString(), RequestResult.class));
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult cmd, JSONObject json) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if (listener != null) {
            IRequestListener.ServerStatus status = null;
            try {
                // Reads status as a string and parses that text into ServerStatus; any exception
                // leaves status null.
                status = json == null ? null : JSON.parseObject(json.getString("status"), IRequestListener.ServerStatus.class);
            } catch (Exception e) {
                // 解析失败时状态为空
            }
            listener.onRequestFailed(cmd, status);
        }
    }

    /**
     * Plain serializable holder whose public fields match the response keys.
     */
    public static class RequestResult implements Serializable {
        /** 订阅状态 */
        public int subscribStatus;
        /** 系统时间 */
        public String systemDate;
        /** 当前时间 */
        public String currentDate;

    }

}

/*
 * Follows or unfollows a media item and reports to a listener that is held only weakly. The query
 * carries the media id, the operation type (FOLLOW is 1, UN_FOLLOW is 0) and a fixed app id of 1.
 * On success, the whole body is parsed into a RequestResult. On failure, the "status" field
 * becomes a ServerStatus if it is present and parsable, and null otherwise. If the listener has
 * already been collected, the response is dropped.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class GetUpdateCustomerSubscribeRequest extends BaseStringRequest {
    private static final String ACTION = "getUpdateCustomerSubscribe";
    private static final int APPID = 1;

    public static final int FOLLOW = 1;
    public static final int UN_FOLLOW = 0;
    
    private String mediaId;
    private int operationType;

    /**
     * Held weakly so that a pending request does not keep the listener alive.
     */
    private WeakReference<IRequestListener<RequestResult>> mRequestListener;
    
    public  GetUpdateCustomerSubscribeRequest(String mediaId,int operationType,IRequestListener<RequestResult> listener){
        super(800);
        this.mediaId = mediaId;
        this.operationType = operationType;
        this.mRequestListener = new WeakReference<IRequestListener<RequestResult>>(listener);
        init();
    }
    
    private void init(){
        // Callbacks are delivered on the main thread.
        super.setToMainThread(true);
    }
    
    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&mediaId=").append(mediaId)
        .append("&operationType=").append(operationType)
        .append("&appId=").append(APPID);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if(listener!=null){
            // The whole response body, not a nested field, is bound to RequestResult.
            RequestResult obj = JSONObject.parseObject(data.toString(), RequestResult.class);
            listener.onRequestSuccess(result, obj);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        IRequestListener<RequestResult> listener = mRequestListener.get();
        if(listener!=null){
            IRequestListener.ServerStatus status = null;
            if(data!=null){
                try{
                    // A missing or malformed status is swallowed, and the listener then receives
                    // null.
                    status = JSON.parseObject(data.getString("status"), IRequestListener.ServerStatus.class);
                }catch(Exception e){}
            }

            listener.onRequestFailed(result, status);
        }
    }
    
    public static class RequestResult implements Serializable{
        public String systemDate;
        public String updateResult;
        public String currentDate;
    }

}

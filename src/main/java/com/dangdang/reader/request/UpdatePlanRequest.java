/*
 * Sends a plan's id, name, description and image URL to the updatePlan action as a POST body and
 * reports the outcome to a Handler. The constructor replaces null or empty arguments with "", and
 * getPost builds the body from them. The base class callbacks then lead to a 101 message on
 * success or a 102 message with expCode on failure. Both messages carry the inherited result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class UpdatePlanRequest extends BaseStringRequest {
    public static final String ACTION = "updatePlan";
    private String planId;
    private String name;
    private String desc;
    private String imgUrl;
    private Handler handler;

    public UpdatePlanRequest(String planId, String name, String desc, String imgUrl, Handler handler) {
        // Normalising to "" keeps the literal text null out of the body when a value is missing.
        this.planId = TextUtils.isEmpty(planId) ? "" : planId;
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.desc = TextUtils.isEmpty(desc) ? "" : desc;
        this.imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    private String getParams(){
        StringBuilder sb = new StringBuilder();
        try{
            sb.append("&planId=" + planId);
            // Only name and desc go through encode. planId and imgUrl are appended as stored.
            sb.append("&name=" + encode(name));
            sb.append("&desc=" + encode(desc));
            sb.append("&imgUrl=" + imgUrl);
        }catch (Exception e){
            // An exception from encoding is printed, and the pairs appended before it are still
            // returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void appendParams(StringBuilder stringBuilder) {
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataSuccess();
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    private void dealRequestDataSuccess() {
        if (null != handler) {
            // No payload is set on result here, so the message only signals that onRequestSuccess
            // ran.
            Message msg = handler.obtainMessage(101);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (null != handler) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}

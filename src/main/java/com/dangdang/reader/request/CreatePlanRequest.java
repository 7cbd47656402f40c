/*
 * Posts a new reading plan (mtIds, name, desc, imgUrl) to the createPlan action and passes the
 * created ReaderPlan to a Handler. getPost builds the form body itself, so appendParams is left
 * empty. onRequestSuccess parses the reply's plan object. If that fails, it takes the same 102
 * path as a network failure, which copies the inherited expCode into result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class CreatePlanRequest extends BaseStringRequest {
    public static final String ACTION = "createPlan";
    private String mtIds;
    private String name;
    private String desc;
    private String imgUrl;
    private Handler handler;

    public CreatePlanRequest(String mtIds, String name, String desc, String imgUrl, Handler handler) {
        this.mtIds = mtIds;
        this.name = name;
        this.desc = desc;
        this.imgUrl = imgUrl;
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

    private String getParams() {
        StringBuilder params = new StringBuilder();
        try {
            // Only name and desc are passed through encode. mtIds and imgUrl are sent as given, so
            // a null one becomes the text null.
            params.append("&mtIds=" + mtIds);
            params.append("&name=" + encode(name));
            params.append("&desc="+encode(desc));
            params.append("&imgUrl=" + imgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
        ReaderPlan plan = parse(jsonObject);
        if (plan == null) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(plan);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        dealRequestDataFail();
    }

    private ReaderPlan parse(JSONObject json) {
        ReaderPlan plan = null;
        try {
            // A null reply, or a reply without a plan object, throws here. The catch turns that
            // into null, so onRequestSuccess reports a failure.
            plan = JSON.parseObject(json.getJSONObject("plan").toString(), ReaderPlan.class);
        } catch (Exception e) {
            e.printStackTrace();
            plan = null;
        }
        return plan;
    }

    /**
     * Sends message 101 with the plan stored in the inherited result; nothing is sent when no
     * Handler was given.
     */
    private void dealRequestDataSuccess(ReaderPlan plan) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(plan);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}

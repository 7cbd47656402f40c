/*
 * Fetches recommended tags as LabelDomain objects and posts them to a Handler. The POST body is
 * empty. onRequestSuccess parses "tagInfoVoList" and posts message 101 with the list in the
 * inherited result. onRequestFailed posts 102 with the error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.LabelDomain;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class GetRecommendTagListRequest extends BaseStringRequest {
    public static final String ACTION = "getRecommendTags";
    private Handler handler;
    
    public GetRecommendTagListRequest(Handler handler) {
        this.handler = handler;
    }
    
    @Override
    public String getPost() {
        return getParams();
    }

    private String getParams() {
        // No parameters are sent, so the body is an empty string.
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
    
    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder sb) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // No message is sent when expCode reports a failed status or when handler is null. Parsing
        // is not wrapped in a try block, so an exception from parseArray propagates out of this
        // callback.
        if(expCode.getResultStatus() && handler != null) {
            Message msg = handler.obtainMessage(101);
            List<LabelDomain> list = JSON.parseArray(data.getString("tagInfoVoList"), LabelDomain.class);
            this.result.setResult(list);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}

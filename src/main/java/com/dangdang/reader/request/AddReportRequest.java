/*
 * Posts a report about a target to addReport, with every field URL-encoded in the body from
 * getParams. The Handler gets what 101 with no obj on success, and what 102 with the request's
 * result object on failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class AddReportRequest extends BaseStringRequest {

    private String reportType;
    private String reportContent;
    private String contactInfo;
    private String targetType;
    private String targetId;
    private String targetContent;
    private String pubCustId;
    private Handler handler;
    
    public AddReportRequest(Handler handler, String reportType, String reportContent, String contactInfo,
            String targetType, String targetId, String targetContent, String pubCustId) {
        super();
        this.handler = handler;
        this.reportType = reportType;
        this.reportContent = reportContent;
        this.contactInfo = contactInfo;
        this.targetType = targetType;
        this.targetId = targetId;
        this.targetContent = targetContent;
        this.pubCustId = pubCustId;
    }

    @Override
    public String getPost() {
        // The body is rebuilt on each getPost call, so appendParams adds nothing.
        return getParams();
    }

    private String getParams() {
        StringBuilder b = new StringBuilder();
        b.append("&reportType=" + encode(reportType));
        b.append("&reportContent=" + encode(reportContent));
        b.append("&contactInfo=" + encode(contactInfo));
        b.append("&targetType=" + encode(targetType));
        b.append("&targetId=" + encode(targetId));
        b.append("&pubCustId=" + encode(pubCustId));
        // targetContent is optional: null leaves the parameter out. Longer text is cut to its
        // first 30 characters, so a 45-character text sends characters 0 through 29. The field
        // keeps the shortened text.
        if (targetContent != null) {
            if (targetContent.length() > 30) {
                targetContent = targetContent.substring(0, 30);
            }
            b.append("&targetContent=" + encode(targetContent));
        }

        return b.toString();
    }

    @Override
    public String getAction() {
        return "addReport";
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
        if(handler != null){
            Message msg = handler.obtainMessage(101);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        if(handler != null){
            // this.result is the base class field, not the NetResult parameter of the same name.
            Message msg = handler.obtainMessage(102,this.result);
            handler.sendMessage(msg);
        }
    }

}

/*
 * Posts mediaId to addAuthorizeEbook and reports the server's createDate to the Handler. On
 * success the date goes into result and the handler gets what 101. A failed request, or a success
 * whose createDate is missing, zero or unreadable, sends what 102 with the expCode set on result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 添加授权电子书
 * 
 */
public class AddAuthorizeEbookRequest extends BaseStringRequest {

    public static final String ACTION_ADD_AUTHORIZE_EBOOK = "addAuthorizeEbook";
    private String mediaId;
    private Handler handler;

    public AddAuthorizeEbookRequest(String mediaId, Handler handler) {
        this.mediaId = mediaId;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_ADD_AUTHORIZE_EBOOK;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    private String getParams() {
        String s = "&mediaId=" + mediaId;
        return "" + s;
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
        long createDate = parse(data);
        // parse returns 0 when data is null, when the key is absent, or when reading it throws. So
        // 0 also serves as the failure marker.
        if (createDate == 0) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(createDate);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    private long parse(JSONObject data) {
        long createDate = 0;
        if (data != null) {
            try {
                createDate = data.getLongValue("createDate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return createDate;
    }

    private void dealRequestDataSuccess(long createDate) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // The date is placed inside the shared result object, and that object becomes msg.obj.
            result.setResult(createDate);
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

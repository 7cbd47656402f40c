/*
 * Posts a new begin time for a process to the updateProcessBeginTime action. It reports back
 * through a Handler with 101 on success, or 102 with expCode on failure. The constructor stores
 * the id, time type and time, and getPost turns them into the body. The success message carries no
 * parsed data from the reply.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class UpdateProcessBeginTimeRequest extends BaseStringRequest {
    public static final String ACTION = "updateProcessBeginTime";

    /**
     * These are the values a caller can pass as timeType. The constructor does not check that
     * timeType is one of them.
     */
    public static final int TIME_TYPE_SYSTEM = 1;
    public static final int TIME_TYPE_CUSTOM = 2;

    private String processId;
    private int timeType;
    private long beginTime;
    private Handler handler;

    public UpdateProcessBeginTimeRequest(String processId, int timeType, long beginTime, Handler handler) {
        this.processId = TextUtils.isEmpty(processId) ? "" : processId;
        this.timeType = timeType;
        this.beginTime = beginTime;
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
        // The process id goes out under the parameter name ppId. For example, id p1, type
        // TIME_TYPE_CUSTOM and beginTime 1000 give "&ppId=p1&timeType=2&beginTime=1000".
        sb.append("&ppId=" + processId);
        sb.append("&timeType=" + timeType);
        sb.append("&beginTime=" + beginTime);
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
            // Success passes the inherited result as it is, and nothing from the reply JSON is
            // parsed.
            Message msg = handler.obtainMessage(101);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (null != handler) {
            Message msg = handler.obtainMessage(102);
            // Copies the inherited expCode into result so the handler can read the failure details
            // from msg.obj.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}

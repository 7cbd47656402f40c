/*
 * Sends the custRmRecord action for one data id and tells a Handler the outcome: 101 on success
 * and 102 on failure, with no payload beyond the inherited result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class CustRmRecordRequest extends BaseStringRequest {
    public static final String ACTION = "custRmRecord";

    private Handler handler;
    /**
     * dataIdType, feature and status are fixed at 1, homepage and 1; only dataId comes from the
     * caller.
     */
    private int dataIdType = 1;
    private int dataId;
    private String feature = "homepage";
    private int status = 1;

    public CustRmRecordRequest(Handler handler,int dataId) {
        this.handler = handler;
        this.dataId = dataId;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // All four values go into the query unencoded; for example, dataId 42 gives
        // &dataIdType=1&dataId=42&feature=homepage&status=1.
        sb.append("&dataIdType=");
        sb.append(dataIdType);
        sb.append("&dataId=");
        sb.append(dataId);
        sb.append("&feature=");
        sb.append(feature);
        sb.append("&status=");
        sb.append(status);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
        // The reply body is not read, so success only signals that the call completed.
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}

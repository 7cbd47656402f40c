/*
 * Searches bars by name through queryBarList, passing the name through the inherited encode. When
 * the status is good, "barList" is deserialized into BarListItem objects in server order and set
 * as the shared result. The server's "isExist" flag rides separately in msg.arg1 of the what 101
 * message. A failure posts what 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询贴吧列表
 */
public class QueryBarListRequest extends BaseStringRequest {
    private Handler handler;
    private String barName;

    public QueryBarListRequest(Handler handler, String barName) {
        this.handler = handler;
        this.barName = barName;
    }

    @Override
    public String getAction() {
        return "queryBarList";
    }

    @Override
    public void appendParams(StringBuilder params) {
        // The name is encoded so that spaces, "&" or non-ASCII characters in it do not break the
        // query string.
        params.append("&barName=").append(encode(barName));
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (expCode.getResultStatus()) {
            JSONArray array = responseString.getJSONArray("barList");
            boolean isExist = responseString.getBoolean("isExist");
            List<BarListItem> list = new ArrayList<BarListItem>();
            int size = array.size();
            for (int i = 0; i < size; i++) {
                list.add(array.getObject(i, BarListItem.class));
            }

            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                this.result.setResult(list);
                msg.obj = this.result;
                // arg1 is set to 1 only when the server reports isExist true. Otherwise it stays
                // at the 0 that obtainMessage gives, so receivers test arg1 == 1.
                if (isExist)
                    msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}

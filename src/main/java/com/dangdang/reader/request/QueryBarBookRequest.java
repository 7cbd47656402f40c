/*
 * Fetches the books attached to a bar through queryBarBook, sending barId as a query parameter.
 * When the status is good, every element of "books" is deserialized to BarBookItem. The list keeps
 * server order and is posted as what 101 in the shared result. A failure posts what 102 with
 * expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarBookItem;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

public class QueryBarBookRequest extends BaseStringRequest {
    private String barId;
    private Handler handler;

    public QueryBarBookRequest(String barId, Handler handler) {
        this.barId = barId;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return "queryBarBook";
    }

    @Override
    public void appendParams(StringBuilder params) {
        // barId is appended without encoding, and a null id is sent as the text "null".
        params.append("&barId=").append(barId);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (expCode.getResultStatus()) {
            JSONArray array = responseString.getJSONArray("books");
            List<BarBookItem> list = new ArrayList<BarBookItem>();
            int size = array.size();
            for (int i = 0; i < size; i++) {
                // Items are added in response order; no sorting or filtering happens here.
                list.add(array.getObject(i, BarBookItem.class));
            }

            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                this.result.setResult(list);
                msg.obj = this.result;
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

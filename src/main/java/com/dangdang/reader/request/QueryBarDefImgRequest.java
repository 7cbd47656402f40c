/*
 * Fetches the list of default bar image strings through queryBarDefImg, with no request
 * parameters. When the status is good, each element of "barDefImg" is copied into a List<String>,
 * set as the shared result and posted as what 101. A failure posts what 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询默认贴吧图片
 */
public class QueryBarDefImgRequest extends BaseStringRequest {
    private Handler handler;

    public QueryBarDefImgRequest(Handler handler) {
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return "queryBarDefImg";
    }

    @Override
    public void appendParams(StringBuilder params) {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (expCode.getResultStatus()) {
            JSONArray array = responseString.getJSONArray("barDefImg");
            List<String> list = new ArrayList<String>();
            // Elements are expected to be JSON strings. Each one is cast directly to String, so a
            // non-string element throws ClassCastException inside this callback.
            for (Object string : array) {
                list.add((String) string);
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

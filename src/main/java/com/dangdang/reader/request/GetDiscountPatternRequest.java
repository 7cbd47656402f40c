/*
 * Fetches the available discount patterns with a POST whose body is empty, and collects the
 * "value" string of each payPatten element. A non-empty list goes to the handler as message 101
 * inside the inherited result. Anything else, including a network failure, sends message 102 with
 * the exception code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 折扣形式获取
 */
public class GetDiscountPatternRequest extends BaseStringRequest {

    public static final String ACTION_GET_DISCOUNT_PATTERN = "getDiscountPattern";

    private Handler handler;

    public GetDiscountPatternRequest(Handler handler) {
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_GET_DISCOUNT_PATTERN;
    }

    @Override
    public void appendParams(StringBuilder sb) {

    }

    /**
     * With an empty body and nothing added in appendParams, the request carries no parameters of
     * its own.
     */
    @Override
    public String getPost() {
        return "";
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        ArrayList<String> list = parse(json);
        // Null and empty lists both count as failure, so the success branch always carries at
        // least one entry.
        if (list != null && list.size() != 0) {
            dealRequestDataSuccess(list);
        } else {
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        dealRequestDataFail();
    }

    /**
     * Returns null for a null json. A missing payPatten array or a null element throws inside the
     * try, which is caught and also yields null. An element without "value" contributes a null
     * string.
     */
    private ArrayList<String> parse(JSONObject json) {
        ArrayList<String> list = null;
        if (json == null) {
            return list;
        }
        try {
            JSONArray jsonArray = json.getJSONArray("payPatten");
            // the list is only handed out once every entry was read
            ArrayList<String> values = new ArrayList<String>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                String value = temp.getString("value");
                values.add(value);
            }
            list = values;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    private void dealRequestDataSuccess(ArrayList<String> list) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(list);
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

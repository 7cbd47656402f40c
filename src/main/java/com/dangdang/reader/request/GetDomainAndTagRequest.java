/*
 * Fetches domain and tag categories with an empty-body POST and maps each element of tagDomainList
 * to a ChannelTagCategory with fastjson. A non-empty list is stored in the inherited result and
 * sent as message 101. A null or empty list, or a network failure, sends message 102 with the
 * exception code. Nothing is sent when the handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ChannelTagCategory;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 获取领域和标签
 */
public class GetDomainAndTagRequest extends BaseStringRequest {

    public static final String ACTION_GET_DOMAIN_AND_TAG = "getDomainAndTag";

    private Handler handler;

    public GetDomainAndTagRequest(Handler handler) {
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_GET_DOMAIN_AND_TAG;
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
        ArrayList<ChannelTagCategory> list = parse(json);
        // An empty array is reported the same way as a missing one.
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
     * A null json or a missing tagDomainList gives null. The list exists before the loop, so if
     * one element fails to convert, the caught exception returns the categories parsed before it.
     */
    private ArrayList<ChannelTagCategory> parse(JSONObject json) {

        ArrayList<ChannelTagCategory> list = null;
        try {
            if (null == json) {
                return list;
            }
            JSONArray jsonArray = json.getJSONArray("tagDomainList");
            if (null == jsonArray) {
                return list;
            }
            list = new ArrayList<ChannelTagCategory>();
            for (int i = 0; i < jsonArray.size(); i++) {
                list.add(JSON.parseObject(jsonArray.getJSONObject(i).toString(), ChannelTagCategory.class));

            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    private void dealRequestDataSuccess(ArrayList<ChannelTagCategory> list) {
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

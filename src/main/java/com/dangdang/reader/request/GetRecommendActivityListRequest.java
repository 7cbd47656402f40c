/*
 * Loads one page of recommended activities for a plan id and hands them to a Handler. getPost
 * builds the body from planId, index and the fixed page size. onRequestSuccess parses
 * "activityList" into ReadActivityInfo objects and reads the "index" the server returns.
 * dealRequestDataSuccess then posts message 101 with the list in result and that index in arg1. A
 * null parse result or onRequestFailed posts 102 with the error code instead.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class GetRecommendActivityListRequest extends BaseStringRequest {
    public static final String ACTION = "recommendActivityList";
    /**
     * Every request sends this fixed page size, and the constructor offers no way to change it.
     */
    public static final int PAGESIZE = 10;
    private int index;
    private String planId;
    private Handler handler;

    public GetRecommendActivityListRequest(String mapPlanId, int mIndex, Handler mHandler) {
        planId = mapPlanId;
        index = mIndex;
        handler = mHandler;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    private String getParams() {
        StringBuilder sb = new StringBuilder();
        // For planId "p1" and index 2 the body is "&planId=p1&index=2&pageSize=10"; a null planId
        // is appended as the text "null".
        sb.append("&planId=" + planId);
        sb.append("&index=" + index);
        sb.append("&pageSize=" + PAGESIZE);
        return sb.toString();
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
        List<ReadActivityInfo> list = parse(data);
        // fastjson's getIntValue gives 0 when "index" is absent. data must be non-null here,
        // because this call is outside parse's try block.
        int indexDistribute = data.getIntValue("index");
        // Only a null from parse counts as failure, so an empty "activityList" array still yields
        // an empty list and is reported as success.
        if (list == null) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(list, indexDistribute);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    private List<ReadActivityInfo> parse(JSONObject jsonObj) {
        List<ReadActivityInfo> list = null;
        try {
            // Any exception here, including the one raised by a null jsonObj, is caught and leaves
            // list null, which onRequestSuccess treats as a failure.
            String vl = jsonObj.getString("activityList");
            list = JSON.parseArray(vl, ReadActivityInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @param tpclist    描述：解析出的活动列表，发送给 handler。
     * @param indexDistribute 服务端返回的 index，放入 arg1
     */
    private void dealRequestDataSuccess(List<ReadActivityInfo> tpclist, int indexDistribute) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(tpclist);
            msg.obj = this.result;
            // arg1 carries the index taken from the response rather than the one that was sent, so
            // the receiver pages from the server's value.
            msg.arg1 = indexDistribute;
            handler.sendMessage(msg);
        }
    }

    /**
     * 描述：请求失败时把错误码通知 handler。
     */
    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}

/*
 * Requests the reading plans recommended for an interest tag and delivers them to a Handler.
 * getPost adds the tag id when a tag is given. onRequestSuccess runs parse over "plans" and posts
 * message 101 with the list stored in the inherited result. When parse returns null, or when the
 * request fails, it posts 102 with the error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.InterestTag;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetRecommendPlanRequest extends BaseStringRequest {
    public static final String ACTION = "recommendPlan";
    private Handler handler;
    private InterestTag interestTag;
    
    public GetRecommendPlanRequest(InterestTag interestTag, Handler handler) {
        this.interestTag = interestTag;
        this.handler = handler;
    }
    
    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getPost() {
        StringBuilder sb = new StringBuilder();
        // With a null tag the body is empty and no tagId is sent.
        if (interestTag != null) {
            sb.append("&tagId=" + interestTag.getTagId());
        }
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
        ArrayList<ReaderPlan> list = parse(data);
        // parse returns null both for a missing or empty "plans" array and for any parsing error.
        // An empty recommendation is therefore reported as failure 102, never as an empty list on
        // 101.
        if (list == null) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(list);
        }
    }
    
    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    /**
     * 解析阅读计划列表
     */
    private ArrayList<ReaderPlan> parse(JSONObject jsonObj) {
        ArrayList<ReaderPlan> readerPlans = null;
        try {
            if (jsonObj != null) {
                JSONArray array = jsonObj.getJSONArray("plans");
                // The list is created only for a non-empty array, which is why an empty array
                // comes back as null.
                if (array != null && array.size() > 0) {
                    ArrayList<ReaderPlan> plans = new ArrayList<ReaderPlan>();
                    for(int i = 0; i < array.size() ; i ++) {
                        // Each element must be a JSON object; any other type throws
                        // ClassCastException, which is caught below. Because readerPlans is
                        // assigned only after the loop, no partial list is returned.
                        JSONObject obj = (JSONObject) array.get(i);
                        // Each element is serialized back to text and parsed again into a
                        // ReaderPlan.
                        plans.add(JSON.parseObject(obj.toString(), ReaderPlan.class));
                    }
                    readerPlans = plans;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return readerPlans;
    }

    /**
     * @param plans
     *            描述：解析出的阅读计划列表，发送给 handler。
     */
    private void dealRequestDataSuccess(ArrayList<ReaderPlan> plans) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(plans);
            msg.obj = this.result;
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

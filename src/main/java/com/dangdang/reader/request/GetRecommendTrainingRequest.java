/*
 * Loads one page of recommended trainings for an interest tag and posts them to a Handler. getPost
 * builds the body from the tag and the paging values. onRequestSuccess runs parse, which packs the
 * "trainings" list and the top-level "imgUrl" into a RecommendTrainingHolder. It then posts
 * message 101 with the holder in the inherited result, or 102 with the error code when parse
 * yields null or the request fails.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.readerplan.domain.InterestTag;
import com.dangdang.reader.readerplan.domain.RecommendTrainingHolder;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetRecommendTrainingRequest extends BaseStringRequest {
    public static final String ACTION = "recommendTraining";
    private Handler handler;
    private InterestTag interestTag;
    private int pageNo;
    private int pageSize;
    private String imageUrl;
    
    public GetRecommendTrainingRequest(InterestTag interestTag, int pageNo, int pageSize, Handler handler) {
        this.interestTag = interestTag;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.handler = handler;
    }
    
    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public String getPost() {
        StringBuilder sb = new StringBuilder();
        // The paging values are sent only together with a tag, so a null tag drops pageNo and
        // pageSize as well and leaves the body empty. For tag id 7, page 1 and size 20 the body is
        // "&tagId=7&pageNo=1&pageSize=20".
        if (interestTag != null) {
            sb.append("&tagId=" + interestTag.getTagId());
            sb.append("&pageNo=" + pageNo);
            sb.append("&pageSize=" + pageSize);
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
        RecommendTrainingHolder holder = parse(data);
        if (holder == null) {
            dealRequestDataFail();
        } else {
            dealRequestDataSuccess(holder);
        }
    }
    
    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        dealRequestDataFail();
    }

    /**
     * 解析
     */
    private RecommendTrainingHolder parse(JSONObject jsonObj) {
        RecommendTrainingHolder holder = null;
        try {
            if (jsonObj != null) {
                JSONArray array = jsonObj.getJSONArray("trainings");
                // The holder is built only when at least one training is present. A missing or
                // empty "trainings" array therefore returns null and is reported as failure 102.
                if (array != null && array.size() > 0) {
                    ArrayList<Training> training = new ArrayList<Training>();
                    for(int i = 0; i < array.size() ; i ++) {
                        // An element that is not a JSON object throws ClassCastException, which is
                        // caught below. Because holder is assigned only after the loop, no partial
                        // result escapes.
                        JSONObject obj = (JSONObject) array.get(i);
                        training.add(JSON.parseObject(obj.toString(), Training.class));
                    }
                    holder = new RecommendTrainingHolder();
                    // imgUrl comes from the top-level object, not from the trainings. It is null
                    // when the key is absent, and it has no effect on whether parsing succeeds.
                    holder.setImgUrl(jsonObj.getString("imgUrl"));
                    holder.setTrainings(training);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * @param holder
     *            描述：解析出的实体类，发送给 handler。
     */
    private void dealRequestDataSuccess(RecommendTrainingHolder holder) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // Receivers of 101 get the holder through the inherited result, not directly as
            // msg.obj.
            result.setResult(holder);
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

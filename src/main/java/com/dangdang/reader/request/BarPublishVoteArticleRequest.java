/*
 * Publishes a vote post in a bar by hand-building a JSON object into the param field of an HTTP
 * POST body, then reports to a Handler. getPost writes barId, the optional title and content, the
 * numeric settings and the vote items in a fixed order. Success packs the returned id and counts
 * into a Bundle under code 101. Failure sends code 102 and, for three server error codes, also
 * adds the isIllegalWords value.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.BarVoteItem;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

/**
 * 发布吧投票
 */
public class BarPublishVoteArticleRequest extends BaseStringRequest {

    public static final String ACTION = "publishVoteArticle";
    private int mIsAnonymous; // 0不是匿名，1是匿名
    private String mBarId, mContent, mTitle;
    private List<BarVoteItem> mVoteItems;

    private long mValidateMilliSeconds; // 持续时间，传过来的是毫秒
    private int mType;  // 类型，0单选，1多选
    private int mMaxSelectionCount; // 类型为多选时，可以最大的选择数
    private Handler mHandler;

    public BarPublishVoteArticleRequest(Handler handler, String mBarId, String mTitle, String mContent,
                                        int mIsAnonymous, int mType, int mMaxSelectionCount, long mValidateMilliSeconds,
                                        List<BarVoteItem> mVoteItems) {
        mHandler = handler;
        this.mBarId = mBarId;
        this.mContent = mContent;
        this.mTitle = mTitle;
        this.mIsAnonymous = mIsAnonymous;
        this.mMaxSelectionCount = mMaxSelectionCount;
        this.mType = mType;
        this.mValidateMilliSeconds = mValidateMilliSeconds;
        this.mVoteItems = mVoteItems;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        return RequestConstant.HttpType.HTTP;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }


    @Override
    public String getPost() {
        StringBuilder sb = new StringBuilder();
        sb.append("&param={");
        // barId is written without quotes. Title and content are skipped when empty; otherwise
        // they are encoded and placed inside quotes.
        sb.append("\"barId\":").append(mBarId).append(",");
        if (!TextUtils.isEmpty(mTitle))
            sb.append("\"title\":\"").append(encode(mTitle)).append("\",");
        if (!TextUtils.isEmpty(mContent))
            sb.append("\"content\":\"").append(encode(mContent)).append("\",");

        // Every scalar field ends with a comma because items always follows, so the object never
        // ends with a trailing comma.
        sb.append("\"isAnonymous\":").append(mIsAnonymous).append(",");
        sb.append("\"maxSelectionCount\":").append(mMaxSelectionCount).append(",");
        sb.append("\"type\":").append(mType).append(",");
        sb.append("\"validateMilliSeconds\":").append(mValidateMilliSeconds).append(",");
        sb.append("\"items\":[");
        // A comma goes between items only: two items give [{...},{...}] and an empty list gives
        // []. A null list throws here.
        for (int i = 0; i < mVoteItems.size(); i++) {
            sb.append("{");
            // imageUrl is inserted as is, while itemDesc goes through encode.
            sb.append("\"imageUrl\":\"").append(mVoteItems.get(i).getImageUrl()).append("\",");
            sb.append("\"itemDesc\":\"").append(encode(mVoteItems.get(i).getItemDesc())).append("\"");
            sb.append("}");
            if (i != mVoteItems.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject bodyJson) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            // The body is read only when a handler exists. getIntValue yields 0 for a missing key.
            String mediaDigestId = bodyJson.getString("mediaDigestId");

            int experience = bodyJson.getIntValue("experience");
            int getBell = bodyJson.getIntValue("getBell");

            int integral = bodyJson.getIntValue("integral");

            Bundle bundle = new Bundle();
            bundle.putString("mediaDigestId", mediaDigestId);
            bundle.putInt("experience", experience);
            bundle.putInt("integral", integral);
            this.result.setResult(bundle);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject bodyJson) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            this.result.setExpCode(expCode);
            // For error codes 25038, 25039 or 25056 with a non-null body, the isIllegalWords value
            // is read from the data field and returned as a string result next to expCode.
            if ((expCode.getErrorCode().equals("25038") || expCode.getErrorCode().equals("25039") ||
                    ("25056").equals(expCode.getErrorCode())) && bodyJson != null) {
                String obj = JSON.parseObject(bodyJson.getString("data")).getString("isIllegalWords");
                this.result.setResult(obj);
            }
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

}

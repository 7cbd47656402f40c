/*
 * Submits a user's choices in a vote post and reports back to a Handler. The chosen item ids are
 * joined by Utils.convertListToStr once in the constructor, so later changes to the list are not
 * sent. Success sends code 101 with a Bundle of the remaining vote count, the title and the
 * lottery url. Failure sends code 102 with the inherited expCode.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

/**
 * 投票接口
 */
public class BarVoteRequest extends BaseStringRequest {
    public static final String ACTION = "vote";
    private String mMediaDigestId, mItemsIdsStr;
    private List<String> mItemsIds;
    private Handler mHandler;

    public BarVoteRequest(Handler handler, String mediaDigestId, List<String> itemsIds) {
        mHandler = handler;
        mMediaDigestId = mediaDigestId;
        mItemsIds = itemsIds;
        mItemsIdsStr = Utils.convertListToStr(mItemsIds);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&mediaDigestId=").append(mMediaDigestId);
        // itemsIds is left out when the joined string is null or empty, and then only
        // mediaDigestId is sent.
        if (!TextUtils.isEmpty(mItemsIdsStr))
            sb.append("&itemsIds=").append(mItemsIdsStr);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject bodyJson) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            // Response keys are copied into the Bundle, with lotteryUrl renamed to "url". A
            // missing lastVoteCount reads as 0, and missing strings as null.
            int lastVoteCount = bodyJson.getIntValue("lastVoteCount");
            String voteTitle = bodyJson.getString("title");
            String url = bodyJson.getString("lotteryUrl");
            Bundle bundle = new Bundle();
            bundle.putInt("lastVoteCount", lastVoteCount);
            bundle.putString("title", voteTitle);
            bundle.putString("url", url);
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
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

}

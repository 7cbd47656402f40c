/*
 * Fetches the receiver-side status of a gift packet by posting its id, and hands the outcome to
 * the caller's Handler. The reply's mediaList array is parsed into ReturnGiveDetailVo objects and
 * sent as message 101 inside the inherited result object. A transport failure, or a reply where
 * parsing gives null, is sent as 102. Nothing is sent when the Handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.ReturnGiveDetailVo;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

public class GetMediaGiveStatusOfReceiverRequest extends BaseStringRequest {

    public static final String Action = "getMediaGiveStatusOfReceive";

    private String             mediaPacketId;
    private Handler            mHandler;

    public GetMediaGiveStatusOfReceiverRequest(Handler handler, String mediaPacketId) {
        mHandler = handler;
        this.mediaPacketId = mediaPacketId;
    }

    @Override
    public String getAction() {
        return Action;
    }

    @Override
    public void appendParams(StringBuilder result) {

    }

    @Override
    public String getPost() {
        String param = "";

        // The packet id is the only field sent, so "A" gives the body "&mediaPacketId=A".
        param += "&mediaPacketId=" + mediaPacketId;

        return param;
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102, this.result);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        if (mHandler != null) {
            final List<ReturnGiveDetailVo> returnGiveList = JSON.parseArray(json.getString("mediaList"),
                    ReturnGiveDetailVo.class);
            // A present but empty array still counts as success; only a null parse result takes
            // the 102 path.
            if (returnGiveList != null) {
                Message msg = mHandler.obtainMessage(101);
                this.result.setResult(returnGiveList);
                msg.obj = this.result;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage(102, this.result);
                mHandler.sendMessage(msg);
            }
        }
    }

}

/*
 * Sends a star rating for a mediaId to addUserStarComment, separately from text comments. The
 * Handler gets what 101 with result only when the success callback also has a true status. On
 * failure it gets what 102 with the expCode attached.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 添加评星级（和添加评论分开的）
 * 
 */
public class AddUserStarCommentRequest extends BaseStringRequest {

    private Handler handler;
    private String mediaId;
    private int starLevel;

    public AddUserStarCommentRequest(String mediaId, int starLevel, Handler handler) {
        this.mediaId = mediaId;
        this.starLevel = starLevel;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return "addUserStarComment";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&mediaId=").append(mediaId);
        sb.append("&starLevel=").append(starLevel);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        // A success callback with a false status sends nothing, so a caller waiting for 101 or 102
        // gets no reply.
        if (expCode.getResultStatus()) {
            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                msg.obj = this.result;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}

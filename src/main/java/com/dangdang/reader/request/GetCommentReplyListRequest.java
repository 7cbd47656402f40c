/*
 * Fetches the replies under one comment and posts them to a Handler. appendParams sends targetId,
 * targetSource and commentId exactly as given, with no defaulting, so a null value goes out as the
 * text "null". On success commentReplyList is bound to a CommentInfo list and sent as message 101.
 * On failure expCode is copied into the result and message 102 is sent, and both callbacks are
 * skipped when the Handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

/**
 * 获取评论信息回复
 *
 */
public class GetCommentReplyListRequest extends BaseStringRequest {
    private String targetId;
    /**
     * Held as a String here, whereas GetCommentListRequest takes an int.
     */
    private String targetSource;
    /**
     * 锚定Id
     */
    private String commentId;

    private Handler handler;

    /**
     * 获取评论回调信息
     */
    public GetCommentReplyListRequest(String targetId,
                                      String targetSource,
                                      String commentId,
                                      Handler handler) {
        this.targetId = targetId;
        this.targetSource = targetSource;
        this.commentId = commentId;
        this.handler = handler;
    }


    @Override
    public String getAction() {
        return "getCommentReplyList";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&targetId=").append(targetId);
        sb.append("&targetSource=").append(targetSource);
        sb.append("&commentId=").append(commentId);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult cmd, JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);

            // Re-serializes the array and parses it into CommentInfo objects, keeping the server's
            // order.
            List<CommentInfo> commentInfos = JSON.parseArray(json.getJSONArray("commentReplyList").toJSONString(), CommentInfo.class);
            result.setResult(commentInfos);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult cmd, JSONObject json) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Puts the inherited error code on the result that travels as msg.obj.
            result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }

    }
}

/*
 * Sends delComment for one comment. When expCode reports success, it hands the Handler a Bundle
 * with the comment id and the reply's experience, integral and commentNum. Failure sends 102 with
 * the inherited expCode copied into result. A completed call whose expCode reports no success
 * sends nothing.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 删除评论
 */
public class DelCommentRequest extends BaseStringRequest {
	private String commentId;
	private String commentParentId;
	private String targetId;
	private String targetSource;
	private Handler handler;

	public DelCommentRequest(String commentId, String commentParentId, String targetId, String targetSource, Handler handler) {
        this.commentId = commentId;
        this.commentParentId = commentParentId;
		this.targetId = targetId;
		this.targetSource = targetSource;
        this.handler = handler;
	}

	@Override
	public String getAction() {
		return "delComment";
	}

	@Override
	public void appendParams(StringBuilder sb) {
        sb.append("&commentId=").append(commentId);
        // An empty parent id is replaced by 0 in the field itself, so the change persists for
        // later calls on this object.
        if(StringUtil.isEmpty(commentParentId))
            commentParentId = "0";
        sb.append("&commentParentId=").append(commentParentId);
		// All four values are appended unencoded; for example, ids 5, empty and 9 with source 1
		// give &commentId=5&commentParentId=0&targetId=9&targetSource=1.
		sb.append("&targetId=").append(targetId);
		sb.append("&targetSource=").append(targetSource);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
	    if(expCode.getResultStatus()){
	        // getIntValue gives 0 for any of these keys missing from the reply.
	        int commentNum = jsonObject.getIntValue("commentNum");
            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                Bundle bundle = new Bundle();
                bundle.putString("commentId", commentId);
                bundle.putInt("experience", jsonObject.getIntValue("experience"));
                bundle.putInt("integral", jsonObject.getIntValue("integral"));
                bundle.putInt("commentNum", commentNum);
                this.result.setResult(bundle);
                msg.obj = this.result;
                handler.sendMessage(msg);
            }
        }
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
	}
}

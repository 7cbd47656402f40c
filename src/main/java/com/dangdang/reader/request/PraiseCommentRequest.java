/*
 * Sends a praise for a comment target through the praiseComment action. appendParams adds the
 * target id, comment type, target source and anonymity flag. On success the returned praise id,
 * experience and integral values are packed into a Bundle and posted as message 101, and on
 * failure 102 is posted with the expCode. Nothing is posted when the handler is null.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 点赞请求。
 * 
 */
public class PraiseCommentRequest extends BaseStringRequest {
	private String targetId;
	private int commentType;
	private int targetSource;
	private int isAnonymous;
	private Handler handler;

	public static final String ACTION_PRAISE_COMMENT = "praiseComment";

	/**
	 * 点赞参数的一些请求数据
	 * 
	 * @param targetId
	 * @param commentType
	 * @param targetSource
	 * @param isAnonymous
	 * @param handler
	 */
	public PraiseCommentRequest(String targetId, int commentType, int targetSource,
			int isAnonymous, Handler handler) {
		super();
		this.targetId = targetId;
		this.commentType = commentType;
		this.targetSource = targetSource;
		this.isAnonymous = isAnonymous;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_PRAISE_COMMENT;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&targetId=").append(targetId);
		sb.append("&commentType=").append(commentType);
		sb.append("&targetSource=").append(targetSource);
		sb.append("&isAnonymous=").append(isAnonymous);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		// If the inherited expCode reports a failed status, the method returns without posting, so
		// the caller hears neither 101 nor 102.
		if (!expCode.getResultStatus())
			return;

		// The reply field praise is exposed under the Bundle key commentId. fastjson's getIntValue
		// yields 0 when experience or integral is missing.
		String commentId = jsonObject.getString("praise");
		int experience = jsonObject.getIntValue("experience");
		int integral = jsonObject.getIntValue("integral");

		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			Bundle bundle = new Bundle();
			bundle.putString("commentId", commentId);
			bundle.putInt("experience", experience);
			bundle.putInt("integral", integral);
			this.result.setResult(bundle);

			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// Only the expCode is attached. The Bundle from a success path is never built here.
			this.result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}

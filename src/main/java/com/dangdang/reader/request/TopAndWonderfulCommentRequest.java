/*
 * Sends an action type, such as the TOP or WONDERFUL constants, for one comment id and reports
 * back through a Handler. The action type is put in the result on both paths, so a single Handler
 * can tell which operation finished. Success uses what 101; failure uses what 102 with expCode
 * attached.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class TopAndWonderfulCommentRequest extends BaseStringRequest {

	public static final String ACTION = "topAndWonderfulComment";
	public static final String TOP = "top";
	public static final String CANCEL_TOP = "cancelTop";
	public static final String WONDERFUL = "wonderful";
	public static final String CANCEL_WONDERFUL = "cancelWonderful";

	private Handler handler;
	private String commentId;
	private String actionType;

	public TopAndWonderfulCommentRequest(String commentId,String type,Handler handler) {
		this.commentId = commentId;
		this.actionType = type;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&commentId=").append(commentId);
		sb.append("&actionType=").append(actionType);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject packet) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			// This path checks neither the packet nor expCode; any response that reaches this
			// callback is reported as done.
			this.result.setResult(actionType);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject errorInfo) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(this.expCode);
			this.result.setResult(actionType);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}

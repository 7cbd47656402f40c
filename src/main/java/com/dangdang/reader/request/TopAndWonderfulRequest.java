/*
 * Sends a top, cancelTop, wonderful or cancelWonderful action type for a media digest id and
 * reports back through a Handler, with the action type as the result. The id and type go out
 * through appendParams without encoding. Success is reported only when expCode gives a true result
 * status; failure sends the type with expCode as what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class TopAndWonderfulRequest extends BaseStringRequest {

	public static final String ACTION_TOP = "top";
	public static final String ACTION_CANCEL_TOP = "cancelTop";

	public static final String ACTION_WONDERFUL = "wonderful";
	public static final String ACTION_CANCEL_WONDERFUL = "cancelWonderful";

	private Handler handler;
	// 点评id
	private String mediaDigestId;
	// 操作类型
	private String actionType;

	public TopAndWonderfulRequest(String mediaDigestId, String type, Handler handler) {
		this.mediaDigestId = mediaDigestId;
		this.actionType = type;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		// The action name is topAndWonderful, distinct from the comment request's
		// topAndWonderfulComment, though both send the same action-type strings.
		return "topAndWonderful";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&mediaDigestId=").append(mediaDigestId);
		sb.append("&actionType=").append(actionType);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject packet) {
		// A false result status ends this callback with no message; only onRequestFailed sends
		// what 102.
		if (expCode.getResultStatus()) { // 操作成功
			if (handler != null) {
				Message msg = handler.obtainMessage(101);
				this.result.setResult(actionType);
				msg.obj = this.result;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject errorInfo) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			this.result.setResult(actionType);
			this.result.setExpCode(this.expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}
}

/*
 * Tells the server that the user is leaving a reading plan, sending the plan id, the chosen reason
 * ids and an optional free-text reason. The parameters go into the request through appendParams.
 * The Handler gets message 101 when the request succeeds and 102, with the error code, when it
 * fails.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 退出阅读计划
 */
public class QuitReadPlanRequest extends BaseStringRequest {
	private String planId;
	private String reasonIds;
	private String reasonOther;
	public static final String ACTION = "quitReadPlan";
	private Handler handler;

	/**
	 * reasonIds is appended as it is given (a null becomes the text "null"); reasonOther, typed by
	 * the user, is URL-encoded (a null becomes empty).
	 */
	public QuitReadPlanRequest(String planId, String reasonIds, String reasonOther, Handler handler) {
		super();
		this.planId = planId;
		this.reasonIds = reasonIds;
		this.reasonOther = reasonOther;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&planId=").append(planId);
		sb.append("&reasonIds=").append(reasonIds);
		// Only the free text is encoded, since reasonIds is expected to be a preformatted value
		// safe to append as is.
		sb.append("&reasonOther=").append(encode(reasonOther));
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json) {
		// No status check and no result payload: a 101 here only means the request completed, so
		// the receiver should not read a result value from it.
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json) {
		if (null != handler) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}

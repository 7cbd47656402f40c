/*
 * Reports that a pushed notification was opened, posting its plan id as planId. On success, the
 * raw response is sent in the inherited result as message 101. On failure, message 102 carries the
 * exception code in the result and a Bundle that holds the plan id and retry count under the two
 * public keys, so the receiver knows which notification failed.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetOpenBaiduNotificationRequest extends BaseStringRequest {

	private static final String ACTION = "getOpenNotification";
	private String mPlanId;
	private Handler mHandler;
	public final static String BAIDU_PUSH_MSG_ID = "BAIDU_PUSH_MSG_ID";
	public final static String BAIDU_PUSH_MSG_RETRY_COUNT = "BAIDU_PUSH_MSG_RETRY_COUNT";
	/**
	 * Starts at 0 and is incremented once in the constructor; on failure it is the value reported
	 * under BAIDU_PUSH_MSG_RETRY_COUNT.
	 */
	private int mRetryCount = 0;

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder params) {
	}

	public GetOpenBaiduNotificationRequest(String msgId, Handler handler) {
		mPlanId = msgId;
		mHandler = handler;
		mRetryCount++;
	}

	@Override
	public String getPost() {
		StringBuilder post = new StringBuilder();
		post.append("&planId=").append(mPlanId);
		return post.toString();
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage(101);
			// The response JSONObject itself becomes the result; no fields are extracted from it.
			this.result.setResult(data);
			message.obj = this.result;
			mHandler.sendMessage(message);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage(102);
			this.result.setExpCode(getExpCode());
			message.obj = this.result;
			Bundle msgData = new Bundle();
			msgData.putString(BAIDU_PUSH_MSG_ID, mPlanId);
			msgData.putInt(BAIDU_PUSH_MSG_RETRY_COUNT, mRetryCount);
			message.setData(msgData);
			mHandler.sendMessage(message);
		}
	}
}

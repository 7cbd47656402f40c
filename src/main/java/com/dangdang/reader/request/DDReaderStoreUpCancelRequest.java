/*
 * Posts dDReaderStoreUpCancel with a targetIds string and reports success or failure to a Handler
 * as message 101 or 102. The reply body is not read on success.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 取消喜欢书
 */
public class DDReaderStoreUpCancelRequest extends BaseStringRequest {
	public static final String ACTION_DD_READER_STORE_UP_CANCEL = "dDReaderStoreUpCancel";

	private String targetIds;

	private Handler handler;

	public DDReaderStoreUpCancelRequest(String targetIds, Handler handler) {
		this.targetIds = targetIds;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_DD_READER_STORE_UP_CANCEL;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	private String getParams() {
		String params = "";
		// targetIds is sent unencoded, exactly as the caller formatted it, so a null value becomes
		// the text null.
		params += "&targetIds=" + targetIds;

		return params;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		dealRequestDataSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		dealRequestDataFail();
	}

	private void dealRequestDataSuccess() {
		if (handler != null) {
			// UserInfoRefresher.refreshMain runs only when a Handler was given, because it sits
			// inside the null check.
			UserInfoRefresher.refreshMain();
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// The failure message carries the inherited expCode inside result, while success sends
			// result unchanged.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}

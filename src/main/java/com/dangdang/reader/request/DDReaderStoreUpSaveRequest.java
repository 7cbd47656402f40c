/*
 * Posts dDReaderStoreUpSave with a type and a targetIds string and reports the outcome to a
 * Handler as message 101 or 102, without reading the reply body.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class DDReaderStoreUpSaveRequest extends BaseStringRequest {
	public static final String ACTION_DD_READER_STORE_UP_SAVE = "dDReaderStoreUpSave";

	/**
	 * When null, the request still runs but neither outcome is reported.
	 */
	private Handler handler;

	private String type;
	private String targetIds;

	public DDReaderStoreUpSaveRequest(String type, String targetIds,
			Handler handler) {
		this.type = type;
		this.targetIds = targetIds;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_DD_READER_STORE_UP_SAVE;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	private String getParams() {
		String params = "";
		// Both values are appended unencoded in this order; for example, type 1 and ids a,b give
		// &type=1&targetIds=a,b.
		params += "&type=" + type;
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

	/**
	 * Success sends the inherited result unchanged, with no payload set.
	 */
	private void dealRequestDataSuccess() {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// Only the failure path copies the inherited expCode into result before sending.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}

/*
 * Posts defaultCustAddress for one address id and reports success or failure to a Handler as
 * message 101 or 102; the reply body is never read.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class DefaultCustAddressRequest extends BaseStringRequest {
	public static final String ACTION_DEFAULT_CUST_ADDRESS = "defaultCustAddress";
	private String custAddressId;
	private Handler handler;

	public DefaultCustAddressRequest(String custAddressId, Handler handler) {
		// A null or empty id is stored as an empty string, so the body becomes &custAddressId=
		// rather than containing the text null.
		this.custAddressId = TextUtils.isEmpty(custAddressId) ? "" : custAddressId;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_DEFAULT_CUST_ADDRESS;
	}

	@Override
	public String getPost() {
		return getParams();
	}

	private String getParams() {
		String params = "";
		// The id goes into the body unencoded.
		params += "&custAddressId=" + custAddressId;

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
		// With no Handler, both outcomes are dropped without any message.
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			// The failure message carries the inherited expCode in result, while success sends
			// result unchanged.
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}

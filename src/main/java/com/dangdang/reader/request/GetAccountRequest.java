/*
 * Fetches the current account by POSTing an empty body and maps the response's "account" object
 * into an Account. The transport is HTTPS when the config reports the online environment, and HTTP
 * otherwise. A parsed Account is stored in the inherited result and sent as message 101. A missing
 * or unmappable account, or a base-class failure, sends 102 with the error code copied in.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetAccountRequest extends BaseStringRequest {
	public static final String ACTION_GET_ACCOUNT = "getAccount";

	private Handler mHandler;

	public GetAccountRequest(Handler handler) {
		mHandler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_GET_ACCOUNT;
	}

	@Override
	public void appendParams(StringBuilder string) {
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}


	@Override
	public String getPost() {
		return "";
	}

	@Override
	public RequestConstant.HttpType getHttpType() {
		return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS
				: RequestConstant.HttpType.HTTP;
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataFail();
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		Account n = parse(json);
		if (n == null) {
			dealRequestDataFail();
		} else {
			dealRequestDataSuccess(n);
		}
	}

	/**
	 * Null comes back for a null response, a missing "account" key or a mapping error.
	 * onRequestSuccess then takes the failure path even though the network call itself succeeded.
	 */
	private Account parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = json.getJSONObject("account");
			if (obj != null) {
				return JSON.parseObject(obj.toString(), Account.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void dealRequestDataSuccess(Account object) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(101);
			result.setResult(object);
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Both failure routes end here, so the receiver of 102 always gets the result carrying the
	 * current error code.
	 */
	private void dealRequestDataFail() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

}

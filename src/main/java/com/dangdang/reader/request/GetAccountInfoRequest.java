/*
 * Fetches account information for one account type, sent as the post body, and maps the whole
 * response into a WalletHolder with fastjson. A parsed holder reaches the Handler as message 101
 * carrying the WalletHolder itself. A null parse sends 102 with a fresh ResultExpCode. Other
 * failures send 102 with the inherited result holding the current error code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.WalletHolder;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetAccountInfoRequest extends BaseStringRequest {

	private String accountType;
	
	private String lastAttachItemId;
	private Handler mHandler;

	public GetAccountInfoRequest(String accountType,Handler handler) {
		this.accountType = accountType;
		mHandler = handler;
	}

	@Override
	public String getAction() {
		return "getAccountInfo";
	}

	@Override
	public void appendParams(StringBuilder sb) {

	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		sb.append("&accountType=").append(accountType);
		return sb.toString();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		ResultExpCode netExpCode = new ResultExpCode();
		netExpCode.errorCode = "9998";
		netExpCode.errorMessage = DDApplication.getApplication().getString(
				R.string.error_no_net);
		dealGetDataFail(netExpCode);
	}

	private void dealGetDataSuccess(JSONObject jsonObject) {
		WalletHolder walletHolder = parse(jsonObject);
		if (mHandler != null) {
			Message msg;
			if (walletHolder == null) {
				msg = mHandler.obtainMessage(102);
				ResultExpCode netExpCode = new ResultExpCode();
				netExpCode.errorCode = "9998";
				netExpCode.errorMessage = DDApplication.getApplication()
						.getString(R.string.error_no_net);
				// On this path the receiver of 102 gets a bare ResultExpCode rather than the
				// result wrapper, so it must check the object's type.
				msg.obj = netExpCode;
			} else {
				msg = mHandler.obtainMessage(101);
				msg.obj = walletHolder;
			}
			mHandler.sendMessage(msg);
		}
	}

	private void dealGetDataFail(ResultExpCode netExpCode) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(102);
			result.setExpCode(getExpCode());
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns null for a null object or when fastjson cannot map it. dealGetDataSuccess treats
	 * both cases as failure.
	 */
	private WalletHolder parse(JSONObject jsonObject) {
		WalletHolder walletHolder = null;
		if (jsonObject == null)
			return null;
		try {
			String data = jsonObject.toString();
			walletHolder = JSON.parseObject(data, WalletHolder.class);
			LogM.d("RechargeExpireQueryRequest", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return walletHolder;
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		// A response counts as success only when JSON is present and the base class's isSuccess
		// check passes. Otherwise the failure path runs.
		if (json != null && isSuccess()) {
			dealGetDataSuccess(json);
		} else {
			dealGetDataFail(expCode);
		}
	}
}

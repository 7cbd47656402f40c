/*
 * Sends a POST request that deletes one customer address, identified by an integer id, and reports
 * the outcome to an optional Android Handler. The base request class reads getAction, getHttpMode
 * and getPost to build the call. It then calls onRequestSuccess or onRequestFailed, which forward
 * the inherited result object as message 101 or 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class DeleteCustAddressRequest extends BaseStringRequest {
	public static final String ACTION_DELETE_CUST_ADDRESS = "deleteCustAddress";

	private Handler handler;

	private int custAddressId;

	public DeleteCustAddressRequest(int custAddressId, Handler handler) {
		this.custAddressId = custAddressId;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_DELETE_CUST_ADDRESS;
	}

	// post数据追加的内容 ，第一个字符以&开头
	@Override
	public String getPost() {
		return getParams();
	}

	/**
	 * Builds a single pair: id 42 gives "&custAddressId=42". An int cannot be null, so the body
	 * always holds this pair.
	 */
	private String getParams() {
		String ret = "";
		String custAddressIdParams = "&custAddressId="+custAddressId;
		ret+=custAddressIdParams;
		return ret;
	}

	@Override
	public void appendParams(StringBuilder string) {

	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}


	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataSuccess();
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult taskRet, JSONObject json) {
		dealRequestDataFail();
	}
	private void dealRequestDataSuccess() {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Before sending, the inherited error code is copied into the result, so the receiver of 102
	 * can read why the delete failed.
	 */
	private void dealRequestDataFail() {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}

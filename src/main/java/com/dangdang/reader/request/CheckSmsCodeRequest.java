/*
 * Verifies an SMS verification code with the server and reports the outcome to a Handler. The
 * phone number is sent as given, the customer id is encoded in the constructor, and the code is
 * encoded when the query is built. Success posts the shared result carrying the plain code with
 * what 101; failure posts it with what 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class CheckSmsCodeRequest extends BaseStringRequest {

	private Handler handler;
	private String phone;
	private String code;
	private GetSmsCodeRequest.VerifyType mType;
	private String custId;

	public CheckSmsCodeRequest(Handler handler, String phone, String code, String custId, GetSmsCodeRequest.VerifyType type) {
		this.handler = handler;
		this.phone = phone;
		this.code = code;
		// Encoded once here, so appendParams appends it without encoding it again.
		this.custId = encode(custId);
		this.mType = type;
	}

	@Override
	public String getAction() {
		return "checkSmsVcode";
	}

	@Override
	public void appendParams(StringBuilder paramsBuild) {
		paramsBuild.append("&phoneNum=");
		// Unlike custId and code, the phone number is appended without encoding.
		paramsBuild.append(phone);
		paramsBuild.append("&smsVcode=");
		paramsBuild.append(encode(code));
		paramsBuild.append("&verifyType=");
		paramsBuild.append(mType.getCode());
		paramsBuild.append("&custId=");
		paramsBuild.append(custId);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult requstResult, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult requstResult, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(this.code);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

}

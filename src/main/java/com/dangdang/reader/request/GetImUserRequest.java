/*
 * Looks up the instant-messaging account and password for a customer id and reports them to a
 * handler. When both values are present, the handler gets what 501 and a DDRoster holding them. An
 * empty account or password gives what 502 with no payload. A failed request also gives what 502,
 * but carries the error message from the result's exception code.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 获取用户环信登录需要的信息
 *
 */
public class GetImUserRequest extends BaseStringRequest {

	private String mCustId;
	private Handler mHandler;

	public GetImUserRequest(Handler handler, String custId){
		this.mHandler = handler;
		// custId is stored after passing through encode, and appendParams appends it unchanged.
		this.mCustId = encode(custId);
	}

	@Override
	public String getAction() {
		return "getImUser";
	}
	@Override
	public void appendParams(StringBuilder url) {
		url.append("&custId=");
		url.append(mCustId);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject body) {
		JSONObject imUserObj = body.getJSONObject("imUser");
		String imAccount = imUserObj.getString("imAccount");
		String iMPwd = imUserObj.getString("imPwd");
		Message message = mHandler.obtainMessage();
		if(TextUtils.isEmpty(imAccount) || TextUtils.isEmpty(iMPwd)){ // 登录
			message.what = 502;
		}else{
			DDRoster ddRoster = new DDRoster();
			ddRoster.setIMId(imAccount);
			ddRoster.setIMPwd(iMPwd);
			message.what = 501;
			message.obj = ddRoster;
		}
		mHandler.sendMessage(message);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject body) {
		Message message = mHandler.obtainMessage();
		message.what = 502;
		message.obj = this.result.getExpCode().errorMessage;
		mHandler.sendMessage(message);
	}

}

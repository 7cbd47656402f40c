/*
 * Asks for device start page info by POST and reports the reply to a Handler. Both outcomes send
 * message 401, carrying the JSON reply on success and null on failure, so the receiver tells them
 * apart by the object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetBootVersonRequest extends BaseStringRequest {

	private String mAction;

	private Handler mHandler;

	public GetBootVersonRequest(Handler handler) {
		mAction = "getDeviceStartPageInfo";
		mHandler = handler;
	}

	@Override
	public String getAction() {
		return mAction;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getUrl() {
		// Builds the URL as the mobile API base followed by "action=getDeviceStartPageInfo"
		// (appendParams adds nothing) and stores it with setUrl before returning it.
		StringBuilder builder = new StringBuilder(DangdangConfig.SERVER_MOBILE_API2_URL);

		builder.append("action=");
		builder.append(getAction());
		appendParams(builder);

		setUrl(builder.toString());
		return builder.toString();
	}

	@Override
	public void appendParams(StringBuilder url) {
		
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result) {
		sendMessage(result);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject errorResult) {
		sendMessage(null);
	}

	private void sendMessage(JSONObject obj) {
		Message msg = Message.obtain();
		msg.what = 401;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

}

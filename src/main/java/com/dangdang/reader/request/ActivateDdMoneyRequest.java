/*
 * Sends activateDdMoneyV2 with the card name, password, order source, fromUrl and referType. The
 * caller's Handler receives what 1 on success, or what 2 with the expCode as obj on failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ActivateDdMoneyRequest extends BaseStringRequest {

	private String ddMoneyName;
	private String ddMoneyPwd;
	private String orderSource;
	private String fromUrl;
	private String referType;
	private Handler handler;

	public ActivateDdMoneyRequest(Handler handler,
								  String ddMoneyName,
								  String ddMoneyPwd,
								  String orderSource,
								  String fromUrl,
								  String referType) {
		this.handler = handler;
		this.referType = referType;
		this.ddMoneyName = ddMoneyName;
		this.ddMoneyPwd = ddMoneyPwd;
		this.orderSource = orderSource;
		this.fromUrl = fromUrl;
		this.referType = referType;
	}

	@Override
	public String getAction() {
		return "activateDdMoneyV2";
	}

	@Override
	public void appendParams(StringBuilder sb) {
		// All five values are appended as given, without the encode call other requests use. They
		// must therefore already be safe to place in a query string.
		sb.append("&orderSource=");
		sb.append(orderSource);
		sb.append("&fromUrl=");
		sb.append(fromUrl);
		sb.append("&ddMoneyName=");
		sb.append(ddMoneyName);
		sb.append("&ddMoneyPwd=");
		sb.append(ddMoneyPwd);
		sb.append("&referType=" + referType);

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		// With a null handler the outcome is dropped silently; the same holds on failure.
		if (handler != null) {
			Message msg = handler.obtainMessage(1);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if (handler != null) {
			Message msg = handler.obtainMessage(2);
			msg.obj = getExpCode();
			handler.sendMessage(msg);
		}
	}
}

/*
 * Asks homePageRemind how many new articles exist since a given time and posts that count to the
 * handler as 101. The same time string is echoed in the message Bundle. Failure posts 102 with
 * expCode.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class HomePageRemindRequest extends BaseStringRequest {
	private Handler handler;
	private String time;
	public static final String ACTION = "homePageRemind";

	public HomePageRemindRequest(Handler handler, String time) {
		this.handler = handler;
		this.time = time;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder params) {
		params.append("&time=");
		// time is appended as given, with no encoding, and a null time appends the text "null".
		params.append(time);
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(102);
			this.result.setExpCode(expCode);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			// getIntValue yields 0 when newArticleCount is absent, so a missing field reads as no
			// new articles.
			int newArticleCount = jsonObject.getIntValue("newArticleCount");

			msg = handler.obtainMessage(101);
			this.result.setResult(newArticleCount);
			msg.obj = this.result;
			Bundle bundle = new Bundle();
			bundle.putString("time", time);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}

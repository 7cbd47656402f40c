/*
 * Posts one combined call that runs two font-list actions and passes the raw answer data to the
 * handler. Every parameter travels in the POST body that getPost builds, so appendParams adds
 * nothing. The two callbacks share the inherited result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * The fonts for sale and the fonts the user bought, in one call (multiAction of getFontList and getBoughtFontList). The handler gets 101 with the answer's data (one entry per action), or 102.
 */
public class MultiGetChargeAndBoughtFontListRequest extends BaseStringRequest {

	public static final String ACTION = "multiAction";

	private final Handler handler;
	private final String token;

	public MultiGetChargeAndBoughtFontListRequest(Handler handler, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		// field holds a JSON object whose noDependActions list names each action with its own
		// params. getFontList gets an empty params object. The token is the only value inserted
		// into the JSON text, and it is URL-encoded first.
		sb.append("&field={\"noDependActions\":[{\"action\":\"getFontList\",\"params\":{}},{\"action\":\"getBoughtFontList\",\"params\":{\"token\":\"").append(encode(token)).append("\"}}]}");
		return sb.toString();
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			// data goes on unparsed, so splitting the two font lists is left to the code that
			// receives message 101.
			result.setResult(data);
			handler.sendMessage(handler.obtainMessage(101, result));
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			result.setExpCode(expCode);
			handler.sendMessage(handler.obtainMessage(102, result));
		}
	}
}

/*
 * Asks for one bar's information, identified by barId or by objectId, and passes the parsed
 * BarInfo to the handler. Both ids go into the query every time. A null id is sent as an empty
 * value, so the caller fills in whichever id it has.
 */
package com.dangdang.reader.request;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * The information of a bar, by its id or by the id of the object (book, channel) it belongs to.
 * The handler gets 101 with the BarInfo, or 102.
 */
public class QueryBarInfoRequest extends BaseStringRequest {

	public static final String ACTION = "queryBarInfoV2";

	private final String barId;
	private final String objectId;
	private final Handler handler;

	public QueryBarInfoRequest(String barId, String objectId, Handler handler) {
		this.barId = barId;
		this.objectId = objectId;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&barId=").append(barId == null ? "" : barId);
		sb.append("&objectId=").append(objectId == null ? "" : objectId);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		// info stays null when the answer had no data. The handler then still gets 101, with a
		// null result.
		BarInfo info = null;
		if (data != null) {
			// The bar may come wrapped under barInfo or as the data object itself. Both shapes
			// parse to the same BarInfo.
			JSONObject barJson = data.containsKey("barInfo") ? data.getJSONObject("barInfo") : data;
			info = JSON.parseObject(barJson.toJSONString(), BarInfo.class);
		}
		if (handler != null) {
			result.setResult(info);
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

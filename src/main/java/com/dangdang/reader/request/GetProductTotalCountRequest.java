/*
 * Asks "getProductTotalCount" for the cart's count and maps the answer's data onto a
 * ShoppingCartTotalCountHolder for the handler. Without a handler the mapping is skipped.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.ShoppingCartTotalCountHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * How many books are in the shopping cart. fromNet asks the server to count again rather than answer from its cache. The handler gets 101 with a ShoppingCartTotalCountHolder, or 102.
 */
public class GetProductTotalCountRequest extends BaseStringRequest {

	public static final String ACTION = "getProductTotalCount";

	private final Handler handler;
	private final boolean fromNet;

	public GetProductTotalCountRequest(boolean fromNet, Handler handler) {
		this.fromNet = fromNet;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		// The boolean is sent as 1 for true and 0 for false.
		sb.append("&fromNet=").append(fromNet ? 1 : 0);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			// data is written back to JSON text and parsed by fastjson into the holder. Keys that
			// match the holder's properties fill them, other keys are dropped, and a null data
			// object gives a null result.
			result.setResult(data == null ? null : JSON.parseObject(data.toJSONString(), ShoppingCartTotalCountHolder.class));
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

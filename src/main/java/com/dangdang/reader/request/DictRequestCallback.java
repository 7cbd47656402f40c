/*
 * Turns a BlockOfDictRequest response string into a success or failure call on that request. The
 * body is parsed as JSON, and only a statusCode of 0 counts as success. A nonzero code or
 * unparsable JSON goes to onRequestFailed. A network failure records code 9998 with the no-network
 * message on the request's result.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.zframework.network.command.OnCommandListener;

final class DictRequestCallback implements OnCommandListener<String> {
	final BlockOfDictRequest request;

	DictRequestCallback(BlockOfDictRequest request) {
		this.request = request;
	}

	@Override
	public void onSuccess(String responseData, NetResult result) {
		request.expCode = new ResultExpCode();
		try {
			JSONObject jsonObject = JSON.parseObject(responseData);

			// fastjson's getIntValue returns 0 when the key is absent, so a body without
			// statusCode is treated as success.
			int statusCode = jsonObject.getIntValue("statusCode");
			if (statusCode == 0) {
				request.expCode.setStatusCode(statusCode + "");
				request.onRequestSuccess(result, jsonObject);
			} else {
				request.onRequestFailed(result, jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Null is passed because no JSON object could be built.
			request.onRequestFailed(result, null);
		}

	}

	@Override
	public void onFailed(NetResult result) {
		request.expCode = new ResultExpCode();
		request.expCode.errorCode = "9998";
		request.expCode.errorMessage = DDApplication.getApplication().getString(R.string.error_no_net);
		request.result.setExpCode(request.expCode);

		request.onRequestFailed(result, null);
	}
}

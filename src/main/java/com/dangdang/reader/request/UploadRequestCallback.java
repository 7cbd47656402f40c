/*
 * Listener for BaseUploadRequest, following the same steps as StringRequestCallback, except:
 * onRequestFailed takes only the NetResult, no token broadcast is sent, and on network failure the
 * error stays on request.expCode and is not copied to request.result.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.zframework.network.command.OnCommandListener;

final class UploadRequestCallback implements OnCommandListener<String> {
	final BaseUploadRequest request;

	UploadRequestCallback( BaseUploadRequest request ) {
		this.request = request;
	}

	@Override
	public void onSuccess(String responseData, NetResult result) {
		request.expCode = new ResultExpCode();
		JSONObject json = null;
		try {
			json = (JSONObject) request.setResponseExpCode(responseData);

			if (request.isSuccess()) {
				request.onRequestSuccess(result, json);
			} else {
				request.onRequestFailed(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparsable JSON is reported as code 9998, the same as a lost connection.
			onFailed(result);
		}
	}

	@Override
	public void onFailed(NetResult result) {
		request.expCode = new ResultExpCode();
		request.expCode.errorCode = "9998";
		request.expCode.errorMessage = DDApplication.getApplication().getString(R.string.error_no_net);
		request.onRequestFailed(result);
	}
}

/*
 * Shared listener for BaseStringRequest subclasses. The request turns the response into its
 * expCode and a JSON object, and its own isSuccess picks onRequestSuccess or onRequestFailed.
 * Before a failure is reported, an app-wide broadcast is sent if the request says its token is
 * invalid. JSON that will not parse is handled exactly like a network failure.
 */
package com.dangdang.reader.request;

import android.content.Intent;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.zframework.network.command.OnCommandListener;

final class StringRequestCallback implements OnCommandListener<String> {
	final BaseStringRequest request;

	StringRequestCallback(BaseStringRequest request) {
		this.request = request;
	}

	@Override
	public final void onSuccess(final String response, final NetResult result) {
		// Reset before parsing so each response starts from a new ResultExpCode.
		this.request.expCode = new ResultExpCode();

		try {
			final JSONObject json = (JSONObject) this.request.setResponseExpCode(response);

			if (this.request.isSuccess()) {
				this.request.onRequestSuccess(result, json);
			} else {
				// token失效时发送广播
				try {
					if (this.request.isTokenInvalidate()) {
						final Intent intent = new Intent();
						intent.setAction("com.dangdang.reader.action.token.invalidate");
						DDApplication.getApplication().sendBroadcast(intent);
					}
				} catch (final Throwable e) {
					e.printStackTrace();
				}

				this.request.onRequestFailed(result, json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFailed(result);
		}
	}

	@Override
	public final void onFailed(final NetResult result) {
		request.expCode = new ResultExpCode();
		request.expCode.errorCode = "9998";
		request.expCode.errorMessage = DDApplication.getApplication().getString(R.string.error_no_net);
		// Also stored on request.result, so code that reads the result sees the 9998 error.
		request.result.setExpCode(request.expCode);

		request.onRequestFailed(result, null);
	}
}

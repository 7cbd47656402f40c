/*
 * Hands a GetHtmlDataStringRequest response to dealSuccess unchanged, with no JSON or status
 * check. On network failure it passes dealFail a fresh ResultExpCode with code 9998 and the
 * no-network message.
 */
package com.dangdang.reader.request;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.zframework.network.command.OnCommandListener;

final class HtmlDataCallback implements OnCommandListener<String> {
	final GetHtmlDataStringRequest request;

	HtmlDataCallback( GetHtmlDataStringRequest request ) {
		this.request = request;
	}

	@Override
	public void onSuccess(String responseData, NetResult result) {
		request.dealSuccess(responseData);
	}

	@Override
	public void onFailed(NetResult result) {
		ResultExpCode expCode = new ResultExpCode();
		expCode.errorCode = "9998";
		expCode.errorMessage = DDApplication.getApplication().getString(R.string.error_no_net);
		request.dealFail(expCode);
	}
}

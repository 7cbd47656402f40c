/*
 * Unlike the media API requests, this class extends StringRequest directly: it takes the URL as
 * given and does no status-envelope parsing. The callback registered in the constructor is built
 * with this request. The package-private dealSuccess and dealFail forward each outcome to the
 * handler.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.StringRequest;

/**
 * Fetches an H5 page of the app as text. The handler gets message 111 with the HTML, or 112 with
 * the ResultExpCode when it could not be fetched.
 */
public class GetHtmlDataStringRequest extends StringRequest {

	public static final int MSG_SUCCESS = 111;
	public static final int MSG_FAIL = 112;

	private final Handler handler;

	public GetHtmlDataStringRequest(String url, Handler handler) {
		super(null);
		this.handler = handler;
		// The URL is fixed once here; there is no getUrl override that rebuilds it.
		setUrl(url);
		setOnCommandListener(new HtmlDataCallback(this));
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.GET;
	}

	void dealSuccess(String html) {
		if (handler != null) {
			// obj is the HTML string itself, not a RequestResult as in the BaseStringRequest
			// subclasses.
			handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, html));
		}
	}

	void dealFail(ResultExpCode expCode) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_FAIL, expCode));
		}
	}
}

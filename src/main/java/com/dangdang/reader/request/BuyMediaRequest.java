/*
 * Sends the purchase fields as a form body posted to the "buyMedia" action, and reports the
 * outcome to the caller's handler. Without a handler the answer is parsed but nobody is told.
 */
package com.dangdang.reader.request;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * Buys a book with the account's balance: the whole book, or (chapterIds, comma separated) some
 * of its chapters. The handler gets 101 with the answer's data, or 102 with the exp code.
 */
public class BuyMediaRequest extends BaseStringRequest {

	public static final String ACTION = "buyMedia";

	private final String saleId;
	private final String mediaId;
	private final String cId;
	private final String chapterIds;
	private final Handler handler;

	public BuyMediaRequest(String saleId, String mediaId, String cId, String chapterIds, Handler handler) {
		this.saleId = saleId;
		this.mediaId = mediaId;
		this.cId = cId;
		this.chapterIds = chapterIds;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		// The body is never empty, so POST would be chosen anyway; this override makes it
		// explicit.
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		// All four keys are always sent, a null value as an empty one. Only chapterIds is
		// URL-encoded, so "3,4" goes as "3%2C4" and the other ids must already be form-safe.
		sb.append("&saleId=").append(saleId == null ? "" : saleId);
		sb.append("&mediaId=").append(mediaId == null ? "" : mediaId);
		sb.append("&cId=").append(cId == null ? "" : cId);
		sb.append("&chapterIds=").append(chapterIds == null ? "" : encode(chapterIds));
		return sb.toString();
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
		if (handler != null) {
			// result is the request's shared instance, so the message carries the same object the
			// base class keeps mutating.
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

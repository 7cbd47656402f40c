/*
 * A fire-and-forget request. It adds only mediaId to the query, and both callbacks are empty, so
 * neither success nor failure reaches the caller.
 */
package com.dangdang.reader.request;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * Tells the server the user has seen the new chapters of a followed book (its count of updates
 * starts again from 0). Nothing waits for the answer.
 */
public class SaveMediaCustomerSubscriptionRequest extends BaseStringRequest {

	public static final String ACTION = "saveMediaCustomerSubscription";

	private final String mediaId;

	public SaveMediaCustomerSubscriptionRequest(String mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&mediaId=").append(mediaId);
	}

	/**
	 * Both outcomes are dropped, and nothing here retries a failed call.
	 */
	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
	}
}

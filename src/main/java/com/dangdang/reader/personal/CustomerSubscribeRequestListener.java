/*
 * Receives the outcome of a subscription-update request. On success it asks the activity to fetch
 * the customer's subscriptions again, with the activity's handler receiving the fresh list. On
 * failure it hides the loading animation and shows a toast.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.request.GetCustomerSubscriptionRequest;
import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

import java.net.HttpURLConnection;

final class CustomerSubscribeRequestListener implements
		IRequestListener<GetUpdateCustomerSubscribeRequest.RequestResult> {
	final FollowBookManagerActivityV2 activity;

	CustomerSubscribeRequestListener(FollowBookManagerActivityV2 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onRequestSuccess(OnCommandListener.NetResult netResult,
			GetUpdateCustomerSubscribeRequest.RequestResult rqrs) {
		// Refetching after an update keeps the screen in line with the server's state.
		GetCustomerSubscriptionRequest request = new GetCustomerSubscriptionRequest(this.activity.handler);
		this.activity.sendRequest(request);
	}

	@Override
	public final void onRequestFailed(OnCommandListener.NetResult netResult,
			IRequestListener.ServerStatus serverStatus) {
		this.activity.hideGifLoadingByUi();

		String message = "";

		// A non-200 HTTP code takes priority over the server status: for example, 500 gives
		// "服务器错误:500". With 200 and a null status, the message stays at its initial value.
		if (netResult.mResponseCode != HttpURLConnection.HTTP_OK) {
			message = "服务器错误:" + netResult.mResponseCode;
		} else if (serverStatus != null) {
			message = serverStatus.message;
		}

		UiUtil.showToast(this.activity, message);
	}
}

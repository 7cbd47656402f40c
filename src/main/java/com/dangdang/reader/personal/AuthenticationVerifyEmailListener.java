/*
 * Handles the reply to the verify-email-code request: on success it opens BindPhoneActivity from
 * AuthenticationActivity, and on failure it shows the server's status message through the
 * activity's own showToast.
 */
package com.dangdang.reader.personal;

import android.content.Intent;

import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.request.VerifyEmailCodeRequest;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 验证邮箱回调
 *
 */
final class AuthenticationVerifyEmailListener implements IRequestListener<VerifyEmailCodeRequest.RequestResult> {

	final AuthenticationActivity activity;

	AuthenticationVerifyEmailListener(AuthenticationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(OnCommandListener.NetResult netResult, VerifyEmailCodeRequest.RequestResult result) {
		// The result body is not read, so any successful reply moves on to phone binding.
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onRequestFailed(OnCommandListener.NetResult netResult, IRequestListener.ServerStatus serverStatus) {
		activity.showToast(serverStatus.message);
	}
}

/*
 * Handles the reply to the send-email-code request made from AuthenticationActivity: success
 * starts the activity's code step and shows the email_code string, and failure shows the server's
 * message.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.R;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.request.SendEmailCodeRequest;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

/**
 * 发送邮箱验证码
 *
 */
final class AuthenticationSendCodeListener implements IRequestListener<SendEmailCodeRequest.RequestResult> {

	final AuthenticationActivity activity;

	AuthenticationSendCodeListener(AuthenticationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(OnCommandListener.NetResult netResult, SendEmailCodeRequest.RequestResult result) {
		activity.startCode();
		// The toast uses the application context, while its text is read from the activity's
		// resources.
		UiUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.email_code));
	}

	@Override
	public void onRequestFailed(OnCommandListener.NetResult netResult, IRequestListener.ServerStatus serverStatus) {
		// The toast text is the message the server returned in its status, and nothing else
		// changes on failure.
		UiUtil.showToast(activity.getApplicationContext(), serverStatus.message);
	}
}

/*
 * Handles the reply to the request that sends a phone verification code from LoginSuccessActivity:
 * on success it calls startCode and shows the phone_code string as a toast, on failure it shows
 * the server's message.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.R;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.request.SendPhoneCodeRequest;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

final class SendPhoneCodeListener implements IRequestListener<SendPhoneCodeRequest.RequestResult> {
    //region Final Fields
    final LoginSuccessActivity activity;
    //endregion

    //region Constructors
    SendPhoneCodeListener(LoginSuccessActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netResult, SendPhoneCodeRequest.RequestResult requestResult) {
        // startCode runs before the toast and only after the server has accepted the request.
        activity.startCode();
        UiUtil.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.phone_code));
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netResult, ServerStatus serverStatus) {
        this.activity.showToast(serverStatus.message);
    }
    //endregion
}

/*
 * Receives the result of the send-phone-code request for BindPhoneActivity. On success it calls
 * startCode on the activity and shows the phone_code string resource as a toast; on failure it
 * shows the server's status message through the activity.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.R;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.request.SendPhoneCodeRequest;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

final class SendPhoneCodeListener2 implements IRequestListener<SendPhoneCodeRequest.RequestResult> {
    final BindPhoneActivity activity;

    SendPhoneCodeListener2(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netResult, SendPhoneCodeRequest.RequestResult requestResult) {
        activity.startCode();
        UiUtil.showToast(activity.getApplicationContext(), activity.getString(R.string.phone_code));
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netResult, IRequestListener.ServerStatus serverStatus) {
        // The server's message is shown as given, with no local text put in its place.
        activity.showToast(serverStatus.message);
    }
}

/*
 * First step of phone binding from LoginSuccessActivity: when the server accepts the verification
 * code, it sends a BindPhoneRequest with the activity's token and the same phone and code, and
 * BindPhoneListener handles that reply. A rejected code only shows the server's message.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.request.BindPhoneRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.request.VerifyPhoneCodeRequest;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.plugin.AppUtil;

final class VerifyPhoneCodeListener implements IRequestListener<VerifyPhoneCodeRequest.RequestResult> {
    //region Final Fields
    final LoginSuccessActivity activity;
    /**
     * phone and code are kept from the verify step so the bind request repeats the values that
     * were just checked.
     */
    final String phone;
    final String code;
    //endregion

    //region Constructors
    VerifyPhoneCodeListener(LoginSuccessActivity activity, String phone, String code) {
        super();
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netResult, VerifyPhoneCodeRequest.RequestResult requestResult) {
        BindPhoneRequest request = new BindPhoneRequest(
                activity.token,
                this.phone,
                this.code,
                "11",
                "101",
                "android",
                new BindPhoneListener(this));
        // Queued under the request class's simple name as tag.
        AppUtil.getInstance(this.activity.context).getRequestQueueManager().sendRequest(request, BindPhoneRequest.class.getSimpleName());
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netResult, ServerStatus serverStatus) {
        this.activity.showToast(serverStatus.message);
    }
    //endregion
}

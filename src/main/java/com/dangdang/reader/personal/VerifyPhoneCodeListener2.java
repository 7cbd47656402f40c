/*
 * Middle step of phone binding: once the server accepts the verification code, it sends a
 * BindPhoneRequest carrying the activity's token and the same phone and code it was built with,
 * and BindPhoneListener2 handles that reply. A failed verification only shows the server's
 * message, so no bind request is sent.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.request.BindPhoneRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.request.VerifyPhoneCodeRequest;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.plugin.AppUtil;

final class VerifyPhoneCodeListener2 implements IRequestListener<VerifyPhoneCodeRequest.RequestResult> {
    final BindPhoneActivity activity;
    final String code;
    final String phone;

    /**
     * The constructor takes phone before code, while the fields are declared code first; callers
     * must pass them in this order.
     */
    VerifyPhoneCodeListener2(BindPhoneActivity activity, String phone, String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netResult, VerifyPhoneCodeRequest.RequestResult requestResult) {
        AppUtil.getInstance(activity.context).getRequestQueueManager().sendRequest(new BindPhoneRequest(activity.token, phone, code, "11", "101", "android", new BindPhoneListener2(this)), BindPhoneRequest.class.getSimpleName());
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netResult, IRequestListener.ServerStatus serverStatus) {
        activity.showToast(serverStatus.message);
    }
}

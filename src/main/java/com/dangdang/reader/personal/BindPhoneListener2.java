/*
 * Handles the reply to the bind-phone request sent by VerifyPhoneCodeListener2, the last step of
 * the phone binding flow. On success it posts a BindSuccessEvent, shows a toast, stores true under
 * the "isBind" preference, posts a LoginStateEvent marked as logged in, and finishes the activity.
 * On failure it only shows the server's status message and leaves the activity open so the user
 * can retry.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.personal.event.BindSuccessEvent;
import com.dangdang.reader.personal.event.LoginStateEvent;
import com.dangdang.reader.request.BindPhoneRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;

final class BindPhoneListener2 implements IRequestListener<BindPhoneRequest.RequestResult> {
    final VerifyPhoneCodeListener2 verifyListener;

    BindPhoneListener2(VerifyPhoneCodeListener2 verifyListener) {
        this.verifyListener = verifyListener;
    }

    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netResult, BindPhoneRequest.RequestResult requestResult) {
        EventBus.getDefault().post(new BindSuccessEvent());
        UiUtil.showToast(this.verifyListener.activity.getApplicationContext(), "绑定成功!");
        PreferenceUtils.putBoolean(this.verifyListener.activity, "isBind", true);
        LoginStateEvent loginStateEvent = new LoginStateEvent();
        // loggedIn defaults to false, so it has to be set before posting or subscribers would see
        // a logged-out state.
        loginStateEvent.loggedIn = true;
        EventBus.getDefault().post(loginStateEvent);
        this.verifyListener.activity.finish();
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netResult, IRequestListener.ServerStatus serverStatus) {
        this.verifyListener.activity.showToast(serverStatus.message);
    }
}

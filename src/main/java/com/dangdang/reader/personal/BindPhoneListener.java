/*
 * Final step of phone binding: handles the bind request's reply for the LoginSuccessActivity held
 * by the owning VerifyPhoneCodeListener. On success it shows a fixed toast, stores isBind as true
 * in preferences, posts a LoginStateEvent with loggedIn set on the default EventBus and finishes
 * the activity; on failure it shows the server's message.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.personal.event.LoginStateEvent;
import com.dangdang.reader.request.BindPhoneRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;

final class BindPhoneListener implements IRequestListener<BindPhoneRequest.RequestResult> {
    //region Final Fields
    final VerifyPhoneCodeListener owner;
    //endregion

    //region Constructors
    BindPhoneListener(VerifyPhoneCodeListener listener) {
        super();
        this.owner = listener;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netResult, BindPhoneRequest.RequestResult requestResult) {
        UiUtil.showToast(this.owner.activity.getApplicationContext(), "\u7ed1\u5b9a\u6210\u529f!");

        PreferenceUtils.putBoolean(this.owner.activity, "isBind", true);
        LoginStateEvent event = new LoginStateEvent();
        event.loggedIn = true;
        EventBus.getDefault().post(event);
        this.owner.activity.finish();
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netResult, ServerStatus serverStatus) {
        // The activity is not finished on failure, so the user stays on the screen and can try
        // again.
        this.owner.activity.showToast(serverStatus.message);
    }
    //endregion
}

/*
 * Listener for the customer subscribe update request: success stores true under the "hasPushed"
 * preference. Failure does nothing, so the flag keeps its previous value and no retry is started
 * here.
 */
package com.dangdang.reader;

import com.dangdang.reader.request.GetUpdateCustomerSubscribeRequest;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.utils.PreferenceUtils;
import com.dangdang.zframework.network.command.OnCommandListener;

final class SubscribeRequestListener implements IRequestListener<GetUpdateCustomerSubscribeRequest.RequestResult>
{
    final MainActivity activity;

    SubscribeRequestListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onRequestSuccess(OnCommandListener.NetResult netresult, GetUpdateCustomerSubscribeRequest.RequestResult requestresult)
    {
        PreferenceUtils.putBoolean(activity, "hasPushed", true);
    }

    public final void onRequestFailed(OnCommandListener.NetResult netresult, ServerStatus serverstatus)
    {
    }
}

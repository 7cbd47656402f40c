/*
 * Receives the result of the activity-info request, then requests the channel info. Success sets
 * whether invitations are enabled; an error leaves that flag unchanged. Either way the same
 * channel request follows, so that request waits for this one.
 */
package com.dangdang.reader.store;

import android.text.TextUtils;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.GetActivityInfoResult;
import com.dangdang.reader.request.GetChannelInfoRequest;

final class ChannelMonthRequestSubscriber extends rx.Subscriber<RequestResult> {

    ChannelMonthRequestSubscriber(ChannelMonthActivity channelmonthactivity)
    {
        activity = channelmonthactivity;
    }

    @Override
    public final void onCompleted()
    {
    }

    @Override
    public final void onError(Throwable throwable)
    {
        if(!TextUtils.isEmpty(activity.referer)) { String s = activity.referer; }
        // An error does not stop the page: the channel info is still requested with the same id,
        // source "store" and referer.
        GetChannelInfoRequest getchannelinforequest = new GetChannelInfoRequest(activity.handler, activity.channelId, "store", activity.referer);
        activity.sendRequest(getchannelinforequest);
    }

    @Override
    public final void onNext(RequestResult requestresult)
    {
        // The invite flag is true only when the activity status is exactly 1.
        activity.inviteEnabled = ((GetActivityInfoResult)requestresult.data).getActivity().getActivityStatus() == 1;
        GetChannelInfoRequest getchannelinforequest = new GetChannelInfoRequest(activity.handler, activity.channelId, "store", activity.referer);
        activity.sendRequest(getchannelinforequest);
    }

    final ChannelMonthActivity activity;
}

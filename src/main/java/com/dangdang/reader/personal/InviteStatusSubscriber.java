/*
 * Receives the invite-friend activity info and hides the invite entry on the personal screen when
 * the activity status is 0. Completion and errors are ignored, so the entry stays visible when the
 * request fails.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.GetActivityInfoResult;

import rx.Subscriber;

final class InviteStatusSubscriber extends Subscriber<RequestResult> {
    final PersonalNewActivity activity;
    InviteStatusSubscriber(PersonalNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(RequestResult requestResult) {
        // 如果活动为下线状态, 则不显示活动入口
        if (((GetActivityInfoResult)requestResult.data).getActivity().getActivityStatus() == 0) {
            activity.findViewById(R.id.invite_friend).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
    }
}

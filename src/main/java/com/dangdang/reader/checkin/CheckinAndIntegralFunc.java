/*
 * Links the check-in response to a request for the user's integral total. It stores the check-in
 * result on the fragment and records locally that the current user has checked in today. It then
 * returns the integral request as the Observable for the next step of the Rx chain.
 */
package com.dangdang.reader.checkin;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.checkin.model.CheckinResult;
import com.dangdang.reader.checkin.model.GetIntegralResult;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.personal.ShelfManager;

import rx.Observable;
import rx.functions.Func1;

final class CheckinAndIntegralFunc implements Func1<RequestResult, Observable<RequestResult<GetIntegralResult>>> {
    final CheckInFragment fragment;

    CheckinAndIntegralFunc(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Observable<RequestResult<GetIntegralResult>> call(RequestResult requestResult) {
        // The raw RequestResult is cast here, so data must be a CheckinResult or the cast throws.
        fragment.checkinResult = (CheckinResult) requestResult.data;
        DangUserInfo userInfo = ShelfManager.getInstance(fragment.getActivity()).getCurrentUser();
        // With no logged-in user the local check-in flag is skipped, but the integral request
        // still goes out.
        if (userInfo != null) {
            CheckinReminderUtil.setCheckinToday(fragment.getActivity(), userInfo.id);
        }
        return DangApiManager.getService().getIntegral();
    }
}

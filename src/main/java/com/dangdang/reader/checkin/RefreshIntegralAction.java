/*
 * Final success step after a check-in: stores the new integral total, dismisses the loading
 * dialog, redraws the fragment, shows the check-in tips as a toast and refreshes the user info.
 */
package com.dangdang.reader.checkin;

import android.widget.Toast;

import com.dangdang.reader.checkin.model.GetIntegralResult;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.view.LoadingDialogUtil;

final class RefreshIntegralAction implements rx.functions.Action1<RequestResult> {
    final CheckInFragment fragment;

    RefreshIntegralAction(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(RequestResult requestResult) {
        GetIntegralResult integralResult = (GetIntegralResult) requestResult.data;
        fragment.integral = integralResult.accountIntegralTotal;
        LoadingDialogUtil.dismiss();
        CheckInFragment.updateViews(fragment);
        // Reads checkinResult, which CheckinAndIntegralFunc stores before the integral request; a
        // null result here would throw.
        Toast.makeText(fragment.getActivity(), fragment.checkinResult.tips, Toast.LENGTH_SHORT).show();
        UserInfoRefresher.refreshUserInfo(fragment.getContext());
    }
}

/*
 * Success handler for the check-in status request: it stores the CheckinResult on the fragment,
 * redraws the views from it, then switches to the content state.
 */
package com.dangdang.reader.checkin;

import com.dangdang.reader.checkin.model.CheckinResult;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.view.TitleBarFragment.LoadingFragment;

final class CheckinStatusAction implements rx.functions.Action1<RequestResult> {
    final CheckInFragment fragment;

    CheckinStatusAction(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(RequestResult requestResult) {
        fragment.checkinResult = (CheckinResult) requestResult.data;
        // Views are filled before the state change, so the content is complete when it appears.
        CheckInFragment.updateViews(fragment);
        fragment.changeState(LoadingFragment.State.STATE_SHOW_CONTENT);
    }
}

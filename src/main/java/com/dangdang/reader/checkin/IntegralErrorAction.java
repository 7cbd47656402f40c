/*
 * Error handler for the check-in and integral chain: it dismisses the loading dialog and reports
 * the error, and a DangError with code 30001 also triggers the fragment's check-in failure
 * handling.
 */
package com.dangdang.reader.checkin;

import com.dangdang.reader.checkin.network.DangError;
import com.dangdang.reader.view.LoadingDialogUtil;

final class IntegralErrorAction implements rx.functions.Action1<Throwable> {
    final CheckInFragment fragment;

    IntegralErrorAction(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Throwable throwable) {
        LoadingDialogUtil.dismiss();
        CheckInFragment.handleError(throwable);
        if (throwable instanceof DangError) {
            if (((DangError) throwable).getmCode() == 30001) {
                CheckInFragment.handleCheckinFailure(fragment);
            }
        }
    }
}

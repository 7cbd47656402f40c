/*
 * Takes the integral response in an Rx chain, saves its accountIntegralTotal on the fragment and
 * returns the check-in status request, so the integral is set before the status result arrives.
 */
package com.dangdang.reader.checkin;

import com.dangdang.reader.checkin.model.CheckinResult;
import com.dangdang.reader.checkin.model.GetIntegralResult;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;

import rx.Observable;
import rx.functions.Func1;

final class FetchStatusFunc implements Func1<RequestResult, Observable<RequestResult<CheckinResult>>> {
    final CheckInFragment fragment;

    FetchStatusFunc(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Observable<RequestResult<CheckinResult>> call(RequestResult requestResult) {
        // A data value of another type throws here and ends the chain as an error.
        GetIntegralResult integralResult = (GetIntegralResult) requestResult.data;
        fragment.integral = integralResult.accountIntegralTotal;
        return DangApiManager.getService().getCheckinStatus();
    }
}

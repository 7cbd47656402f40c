/*
 * Rx mapping step that casts a request result's data to GetValidCouponResult, so the coupon query
 * can take part in the four-way zip.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.store.domain.bean.GetValidCouponResult;

import rx.functions.Func1;

final class CouponResultFunc
    implements Func1<RequestResult, GetValidCouponResult> {
    CouponResultFunc() {
    }

    @Override
    public final GetValidCouponResult call(RequestResult requestResult) {
        return (GetValidCouponResult)requestResult.data;
    }
}

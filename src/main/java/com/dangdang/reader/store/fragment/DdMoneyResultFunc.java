/*
 * Rx mapping step that casts a request result's data to DdMoneyHolder, so the balance query can
 * join the four-way zip.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.pay.domain.DdMoneyHolder;

import rx.functions.Func1;

final class DdMoneyResultFunc
    implements Func1<RequestResult, DdMoneyHolder> {
    DdMoneyResultFunc() {
    }

    @Override
    public final DdMoneyHolder call(RequestResult requestResult) {
        return (DdMoneyHolder)requestResult.data;
    }
}

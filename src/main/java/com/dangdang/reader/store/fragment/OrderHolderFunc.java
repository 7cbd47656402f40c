/*
 * Rx mapping step that casts a request result's data to EBookOrderHolder, so the order query can
 * join the four-way zip.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.pay.domain.EBookOrderHolder;

import rx.functions.Func1;

final class OrderHolderFunc
    implements Func1<RequestResult, EBookOrderHolder> {
    OrderHolderFunc() {
    }

    @Override
    public final EBookOrderHolder call(RequestResult requestResult) {
        return (EBookOrderHolder)requestResult.data;
    }
}

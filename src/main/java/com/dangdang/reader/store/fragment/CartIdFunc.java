/*
 * Rx mapping step that takes the cart id string out of an order-flow response. Its String output
 * matches the input type of SavePaymentFunc.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.store.domain.bean.GetOrderFlowResult;

import rx.functions.Func1;

final class CartIdFunc
    implements Func1<RequestResult, String> {
    final EBookPayModel presenter;

    CartIdFunc(EBookPayModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public final String call(RequestResult requestResult) {
        return ((GetOrderFlowResult)requestResult.data).getResult().getCart_id();
    }
}

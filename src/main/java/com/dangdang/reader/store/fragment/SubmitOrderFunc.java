/*
 * Rx flatMap step that ignores the previous result and submits the order for the cart id held on
 * the shared AppInfo. That id must already be set. The SubmitEbookOrderData it emits is the
 * payload that BindPermissionFunc casts.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.pay.domain.SubmitEbookOrderData;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;

import rx.Observable;
import rx.functions.Func1;

final class SubmitOrderFunc
    implements Func1<RequestResult, Observable<RequestResult<SubmitEbookOrderData>>> {
    final EBookPayModel presenter;
    final AppInfo cart;

    SubmitOrderFunc(EBookPayModel presenter, AppInfo cart) {
        this.presenter = presenter;
        this.cart = cart;
    }

    @Override
    public final Observable<RequestResult<SubmitEbookOrderData>> call(RequestResult requestResult) {
        // The submit request passes false and 0 as its last two arguments.
        return DangApiManager.getHttpsService().submitOrder(cart.getEBookShoppingCartId(), cart.getChannelId(), DangdangConfig.PlatformConfig.getFromPlatform(), false, 0);
    }
}

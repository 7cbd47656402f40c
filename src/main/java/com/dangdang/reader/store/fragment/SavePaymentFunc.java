/*
 * Rx flatMap step that takes a cart id string, stores it on the shared AppInfo for later steps,
 * and calls savePayment for that cart with the channel and platform. Its String input matches the
 * output of CartIdFunc.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;

import rx.Observable;
import rx.functions.Func1;

final class SavePaymentFunc
    implements Func1<String, Observable<RequestResult<Object>>> {
    final EBookPayModel presenter;
    final AppInfo cart;

    SavePaymentFunc(EBookPayModel presenter, AppInfo cart) {
        this.presenter = presenter;
        this.cart = cart;
    }

    @Override
    public final Observable<RequestResult<Object>> call(String s) {
        cart.setEBookShoppingCartId(s);
        return DangApiManager.getHttpsService().savePayment(s, cart.getChannelId(), DangdangConfig.PlatformConfig.getFromPlatform(), false);
    }
}

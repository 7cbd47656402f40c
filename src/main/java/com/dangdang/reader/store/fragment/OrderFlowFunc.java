/*
 * Rx flatMap step that ignores its input and requests the order flow for the cart id already
 * stored on the shared AppInfo, with the given book ids and channel. Unlike
 * AppendCartOrderFlowFunc, it reads the cart id instead of setting it.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.store.domain.bean.GetOrderFlowResult;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.CoverUrlUtil;
import com.dangdang.reader.utils.DangdangConfig;

import rx.Observable;
import rx.functions.Func1;

final class OrderFlowFunc
    implements Func1<RequestResult, Observable<RequestResult<GetOrderFlowResult>>> {
    final EBookPayModel presenter;
    final AppInfo cart;
    final String bookIds;

    OrderFlowFunc(EBookPayModel presenter, AppInfo cart, String bookIds) {
        this.presenter = presenter;
        this.cart = cart;
        this.bookIds = bookIds;
    }

    @Override
    public final Observable<RequestResult<GetOrderFlowResult>> call(RequestResult requestResult) {
        // The platform and the permanent id come from global configuration, and the last argument
        // is false.
        return DangApiManager.getHttpsService().getOrderFlow(cart.getEBookShoppingCartId(), bookIds, cart.getChannelId(), DangdangConfig.PlatformConfig.getFromPlatform(), CoverUrlUtil.getPermanentId(DDApplication.getApplication()), false);
    }
}

/*
 * Rx flatMap step that runs after an add-to-cart call. It reads the cart id from the
 * AppendCartResult payload, stores it on the shared AppInfo, and requests the order flow for that
 * cart, the given book ids and the channel.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.store.domain.bean.AppendCartResult;
import com.dangdang.reader.store.domain.bean.GetOrderFlowResult;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.CoverUrlUtil;
import com.dangdang.reader.utils.DangdangConfig;

import rx.Observable;
import rx.functions.Func1;

final class AppendCartOrderFlowFunc
    implements Func1<RequestResult, Observable<RequestResult<GetOrderFlowResult>>> {
    final EBookPayModel presenter;
    final AppInfo cart;
    final String bookIds;

    AppendCartOrderFlowFunc(EBookPayModel presenter, AppInfo cart, String bookIds) {
        this.presenter = presenter;
        this.cart = cart;
        this.bookIds = bookIds;
    }

    @Override
    public final Observable<RequestResult<GetOrderFlowResult>> call(RequestResult requestResult) {
        AppendCartResult appendCartResult = (AppendCartResult)requestResult.data;
        // Later steps such as SubmitOrderFunc and UseCouponFunc read getEBookShoppingCartId, so
        // they depend on this value being set here. Setting it before issuing the request keeps
        // the stored id and the requested cart the same.
        cart.setEBookShoppingCartId(appendCartResult.getCartId());
        return DangApiManager.getHttpsService().getOrderFlow(appendCartResult.getCartId(), bookIds, cart.getChannelId(), DangdangConfig.PlatformConfig.getFromPlatform(), CoverUrlUtil.getPermanentId(DDApplication.getApplication()), false);
    }
}

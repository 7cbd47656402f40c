/*
 * Rx flatMap step that applies a discount to the stored cart. Depending on the presenter's chosen
 * pay method, it either redeems the most suitable valid coupon or spends balance. It reads the
 * order total from the presenter's order holder, so that holder must be set before this step runs.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.store.domain.bean.UseCouponResult;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;

import rx.Observable;
import rx.functions.Func1;

final class UseCouponFunc
    implements Func1<RequestResult, Observable<RequestResult<UseCouponResult>>> {
    final EBookPayModel presenter;
    final AppInfo cart;

    UseCouponFunc(EBookPayModel presenter, AppInfo cart) {
        this.presenter = presenter;
        this.cart = cart;
    }

    @Override
    public final Observable<RequestResult<UseCouponResult>> call(RequestResult requestResult) {
        // Pay method 2 selects useCoupon; any other value selects useDdMoney. The total is divided
        // by 100F, so it is treated as hundredths: a totalPrice of 1250 is sent as 12.5. The same
        // total is used to pick the coupon.
        return presenter.payMethod.get() == 2 ? DangApiManager.getHttpsService().useCoupon(cart.getEBookShoppingCartId(), cart.getChannelId(), DangdangConfig.PlatformConfig.getFromPlatform(), true, presenter.getMostSuitableValidCoupon(presenter.orderHolder.getTotalPrice()).getCouponCode(), presenter.orderHolder.getTotalPrice() / 100F) : DangApiManager.getHttpsService().useDdMoney(cart.getEBookShoppingCartId(), cart.getChannelId(), DangdangConfig.PlatformConfig.getFromPlatform(), true, presenter.orderHolder.getTotalPrice() / 100F);
    }
}

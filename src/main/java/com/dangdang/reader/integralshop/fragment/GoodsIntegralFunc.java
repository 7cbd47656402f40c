/*
 * Middle step of the shop's load chain. It takes the validated goods-list response and copies its
 * goods into the fragment's shared list. It then returns the observable for the user's points,
 * which the chain validates next and IntegralLoadSubscriber consumes.
 */
package com.dangdang.reader.integralshop.fragment;

import com.dangdang.reader.checkin.model.GetIntegralResult;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.integralshop.model.bean.GetGoodsListResult;
import com.dangdang.reader.utils.AccountManager;

import rx.Observable;
import rx.functions.Func1;

final class GoodsIntegralFunc implements Func1<RequestResult, Observable<RequestResult<GetIntegralResult>>> {
    final IntegralShopFragment fragment;

    GoodsIntegralFunc(IntegralShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Observable<RequestResult<GetIntegralResult>> call(RequestResult requestResult) {
        // Clearing before adding keeps a reload from duplicating items. The adapter holds this
        // same list instance, so it must be refilled in place.
        fragment.goodsList.clear();
        fragment.goodsList.addAll(((GetGoodsListResult) requestResult.data).getGoodsList());
        Observable<RequestResult<GetIntegralResult>> integralObservable;
        // A logged-out user gets a locally built result instead of a network call. Its total is -1
        // and its status is 0, and downstream code shows the logged-out label for -1.
        if (!new AccountManager(fragment.getContext()).isLogin()) { // 未登录不用获取积分
            GetIntegralResult getIntegralResult = new GetIntegralResult();
            getIntegralResult.accountIntegralTotal = -1; // 未登录 -1
            RequestResult<GetIntegralResult> getIntegralResultResult = new RequestResult<>();
            getIntegralResultResult.data = getIntegralResult;
            getIntegralResultResult.status = new RequestResult.Status(0, "");
            integralObservable = Observable.just(getIntegralResultResult);
        } else { // 获取积分
            integralObservable = DangApiManager.getService().getIntegral();
        }

        return integralObservable;
    }
}

/*
 * Receives the result of one purchase request on the main thread. It hides the loading dialog and
 * toasts either the server's tip or the error text. On success it also deducts the item's price
 * from the fragment's cached points, refreshes the points label and the goods grid, and asks for
 * the user info to be refreshed.
 */
package com.dangdang.reader.integralshop.fragment;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.integralshop.model.bean.Goods;
import com.dangdang.reader.integralshop.model.bean.IntegralBuyGoodsResult;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

final class BuyGoodsSubscriber extends Subscriber<RequestResult> {
    final IntegralShopFragment fragment;
    final Goods goods;

    BuyGoodsSubscriber(IntegralShopFragment fragment, Goods goods) {
        this.fragment = fragment;
        this.goods = goods;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable throwable) {
        LoadingDialogUtil.dismiss();
        // 显示错误信息
        String errorString = DangApiManager.getErrorString(throwable);
        // The loading dialog is already dismissed above, so a failed purchase leaves only this
        // toast and changes no points.
        UiUtil.showToast(fragment.getContext(), errorString);
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        LoadingDialogUtil.dismiss();
        IntegralBuyGoodsResult buyGoodsResult = (IntegralBuyGoodsResult) requestResult.data;
        // 显示提示信息
        UiUtil.showToast(fragment.getContext(), buyGoodsResult.getTips());
        // Points are deducted locally rather than fetched again. For example, 500 cached points
        // minus a 200-point item leaves 300 in the label.
        fragment.integral -= goods.getGoodsIntegralValue();
        // -1 is the value GoodsIntegralFunc stores for a user who is not logged in.
        if (fragment.integral == -1) {
            fragment.integralText.setText("未登录");
        } else {
            fragment.integralText.setText(String.format("%d", fragment.integral));
        }
        // Rebinds the goods grid after the points change.
        fragment.adapter.notifyDataSetChanged();
        UserInfoRefresher.refreshUserInfo(fragment.getContext());
    }
}

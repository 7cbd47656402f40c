/*
 * Confirm button of the exchange dialog. It closes the dialog, shows a loading dialog and sends
 * the buy request for the chosen goods. It then hands the checked result to BuyGoodsSubscriber on
 * the main thread.
 */
package com.dangdang.reader.integralshop.fragment;

import android.view.View;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.integralshop.model.bean.Goods;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.reader.view.LoadingDialogUtil;

import rx.Subscription;

final class ExchangeConfirmListener implements View.OnClickListener {
    final IntegralShopFragment fragment;
    final ConfirmDialog dialog;
    final Goods goods;

    ExchangeConfirmListener(IntegralShopFragment fragment, ConfirmDialog dialog, Goods goods) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.goods = goods;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // BuyGoodsSubscriber dismisses this loading dialog in both onNext and onError, so the show
        // and the dismiss stay paired.
        LoadingDialogUtil.show(fragment.getContext(), "");

        Subscription subscription = DangApiManager.getService().integralBuyGoods(goods.getGoodsId())
                .flatMap(DangApiManager.resultHandler) // 校验请求结果
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BuyGoodsSubscriber(fragment, goods));
        // The fragment's onDestroy unsubscribes everything in this list, so a reply arriving after
        // the screen is gone does not reach the subscriber.
        fragment.subscriptions.add(subscription);
    }
}

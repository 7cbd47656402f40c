/*
 * Handles the result of moving the selected books to the favorites list, a request that
 * collectSelected starts after showing a loading dialog. Both outcomes dismiss that dialog first.
 * A failure toasts the mapped error text, while success toasts a confirmation and posts
 * ChangeEditStatusEvent on the default EventBus for its subscribers.
 */
package com.dangdang.reader.shoppingcart.fragment;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.shoppingcart.domain.ChangeEditStatusEvent;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

final class CollectSubscriber extends Subscriber<RequestResult> {
    final ShoppingCartEBookFragmentNew fragment;

    CollectSubscriber(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        LoadingDialogUtil.dismiss();
        UiUtil.showToast(fragment.getContext(), DangApiManager.getErrorString(e));
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        LoadingDialogUtil.dismiss();
        UiUtil.showToast(fragment.getContext(), "收藏成功");
        EventBus.getDefault().post(new ChangeEditStatusEvent());
    }
}

package com.dangdang.reader.shoppingcart.fragment;

import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

/**
 * On success the deleted (selected) books leave the list; the adapter's change listener then
 * shows the empty cart or refreshes the bottom bar.
 */
final class DeleteSubscriber extends Subscriber<RequestResult> {
    final ShoppingCartEBookFragmentNew fragment;

    DeleteSubscriber(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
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
        fragment.adapter.removeAllSelectedChild();
    }
}

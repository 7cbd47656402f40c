/*
 * Handles the outcome of one cart request on the main thread for the new cart fragment. loadMode
 * picks how a failure is shown: 1 replaces the page with the fail view and a retry button, and any
 * other value closes the pull-to-refresh header and shows a toast. On success the result data is
 * cast to EBookShoppingCartHolder and handed to showCart, which builds the list groups.
 */
package com.dangdang.reader.shoppingcart.fragment;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.shoppingcart.domain.EBookShoppingCartHolder;
import com.dangdang.reader.view.TitleBarFragment.LoadingFragment;
import com.dangdang.zframework.utils.UiUtil;

import rx.Subscriber;

final class CartLoadSubscriber extends Subscriber<RequestResult> {
    final ShoppingCartEBookFragmentNew fragment;
    final int loadMode;

    CartLoadSubscriber(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew, int loadMode) {
        this.fragment = shoppingCartEBookFragmentNew;
        this.loadMode = loadMode;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        if (loadMode == 1) {
            fragment.failView.setMessage(DangApiManager.getErrorString(e));
            fragment.failView.setImageResId(R.drawable.icon_error_no_net);
            // The retry button keeps this subscriber so RetryClickListener can reach the fragment
            // through it.
            fragment.failView.setButton(new RetryClickListener(this), "刷新", R.drawable.round_rect_redff6b65);
            fragment.onStateChanged(LoadingFragment.State.STATE_SHOW_LOADING_FAIL);
        } else {
            fragment.mPtrFrameLayout.refreshComplete();
            UiUtil.showToast(fragment.getContext(), DangApiManager.getErrorString(e));
        }
    }

    @Override
    public final void onNext(RequestResult requestResult) {
        // Only pull-to-refresh passes mode 0, so only that mode has a header to close.
        if (loadMode == 0) {
            fragment.mPtrFrameLayout.refreshComplete();
        }
        EBookShoppingCartHolder cartHolder = (EBookShoppingCartHolder) requestResult.data;
        ShoppingCartEBookFragmentNew.showCart(fragment, cartHolder);
    }
}

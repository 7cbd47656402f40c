/*
 * Connects the pull-to-refresh frame to the cart fragment: a pull may start only when the content
 * can be pulled down, and starting one reloads the cart.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

final class PtrRefreshHandler implements PtrHandler {
    final ShoppingCartEBookFragmentNew fragment;

    PtrRefreshHandler(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        // Mode 0 makes CartLoadSubscriber close the header and report errors as a toast.
        fragment.loadCart(0);
    }
}

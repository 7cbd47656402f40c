/*
 * Checks the fragment's login state on each tap. A logged-in user goes on to buySelected and
 * anyone else to gotoLogin, so a tap never does both.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;

/**
 * The settle button: buying needs a login first.
 */
final class SettleClickListener implements View.OnClickListener {
    final ShoppingCartEBookFragmentNew fragment;

    SettleClickListener(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.isLoggedIn()) {
            ShoppingCartEBookFragmentNew.buySelected(fragment);
        } else {
            ShoppingCartEBookFragmentNew.gotoLogin(fragment);
        }
    }
}

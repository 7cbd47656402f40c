/*
 * Button handler for the empty-cart page set up by showEmptyCart; a tap opens the store from the
 * fragment's host activity.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;

import com.dangdang.reader.utils.LaunchUtils;

final class EmptyCartClickListener implements View.OnClickListener {
    final ShoppingCartEBookFragmentNew fragment;

    EmptyCartClickListener(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final void onClick(View v) {
        LaunchUtils.launchStore(fragment.getActivity());
    }
}

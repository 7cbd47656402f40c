/*
 * Forwards a tap on the edit bar's collect button to the fragment's static collectSelected,
 * passing the fragment this listener was built with; the tapped view is not used.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;

/**
 * The collect button of the edit bar.
 */
final class CollectClickListener implements View.OnClickListener {
    final ShoppingCartEBookFragmentNew fragment;

    CollectClickListener(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final void onClick(View v) {
        ShoppingCartEBookFragmentNew.collectSelected(fragment);
    }
}

/*
 * Forwards a tap on the edit bar's delete button to the fragment's static confirmDelete. Nothing
 * is deleted here, and the tapped view is not used.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;

/**
 * The delete button of the edit bar; the delete is confirmed in a dialog first.
 */
final class DeleteClickListener implements View.OnClickListener {
    final ShoppingCartEBookFragmentNew fragment;

    DeleteClickListener(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final void onClick(View v) {
        ShoppingCartEBookFragmentNew.confirmDelete(fragment);
    }
}

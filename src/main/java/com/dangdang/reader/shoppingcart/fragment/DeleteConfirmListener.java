/*
 * On confirm, passes the fragment and the id string fixed at construction to the fragment's static
 * deleteProducts; the tapped view is not used.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;

/**
 * The confirm button of the delete dialog: deletes the books that were selected when the dialog
 * opened.
 */
final class DeleteConfirmListener implements View.OnClickListener {
    final ShoppingCartEBookFragmentNew fragment;
    /**
     * Passed through untouched, in whatever form the creator of this listener built it.
     */
    final String productIds;

    DeleteConfirmListener(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew, String productIds) {
        this.fragment = shoppingCartEBookFragmentNew;
        this.productIds = productIds;
    }

    @Override
    public final void onClick(View v) {
        ShoppingCartEBookFragmentNew.deleteProducts(fragment, productIds);
    }
}

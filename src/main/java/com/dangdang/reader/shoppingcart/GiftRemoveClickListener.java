/*
 * Click handler that forwards every click, from whatever view, to dealRemoveGiftCart on the
 * ShoppingCartChangeBuyActivity it was built with.
 */
package com.dangdang.reader.shoppingcart;

import android.view.View;

final class GiftRemoveClickListener implements View.OnClickListener {
    GiftRemoveClickListener(ShoppingCartChangeBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dealRemoveGiftCart();
    }

    final ShoppingCartChangeBuyActivity activity;
}

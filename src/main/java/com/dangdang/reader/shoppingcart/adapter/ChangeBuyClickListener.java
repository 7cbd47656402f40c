/*
 * Click handler for a gift row in the change-buy list: it asks the adapter to exchange the gift at
 * its position, but only when that gift is not already selected, so tapping the current choice
 * does nothing.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import com.dangdang.reader.shoppingcart.domain.Gift;

final class ChangeBuyClickListener implements View.OnClickListener {
    final ShoppingCartChangeBuyAdapter adapter;
    final Gift gift;
    final int position;

    ChangeBuyClickListener(ShoppingCartChangeBuyAdapter adapter, Gift gift, int position) {
        this.adapter = adapter;
        this.gift = gift;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (!this.gift.isSelected()) {
            this.adapter.exchangeGift(this.position);
        }
    }
}

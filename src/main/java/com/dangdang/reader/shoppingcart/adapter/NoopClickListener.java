/*
 * Click listener whose onClick body is empty, so a view given it does nothing when clicked.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
    final ShoppingCartEBookAdapterNew adapter;
    NoopClickListener(ShoppingCartEBookAdapterNew adapter) {
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View v) {}
}

/*
 * Opens ShoppingCartChangeBuyActivity when the chosen gift shown under a cart item is tapped,
 * sending the item's domain as the "data" extra with request code 100, the same request the
 * change-buy banner makes.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.shoppingcart.ShoppingCartChangeBuyActivity;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;

final class GiftClickListener implements View.OnClickListener {
    final PaperBookCartAdapter adapter;
    final PaperBookShoppingCartDomain domain;
    GiftClickListener(PaperBookCartAdapter adapter, PaperBookShoppingCartDomain domain) {
        this.adapter = adapter;
        this.domain = domain;
    }
    @Override
    public final void onClick(View v) {
        // The adapter's context is cast to Activity below, so it must be one.
        Intent intent = new Intent(adapter.context, ShoppingCartChangeBuyActivity.class);
        intent.putExtra("data", domain);
        ((Activity) adapter.context).startActivityForResult(intent, 100);
    }
}

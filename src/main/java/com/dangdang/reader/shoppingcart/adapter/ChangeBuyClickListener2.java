/*
 * Opens ShoppingCartChangeBuyActivity for one cart item, passing the item's domain as the "data"
 * extra and starting it for a result with request code 100, so the answer comes back to the
 * hosting Activity's onActivityResult.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.shoppingcart.ShoppingCartChangeBuyActivity;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;

final class ChangeBuyClickListener2 implements View.OnClickListener {
    final PaperBookCartAdapter adapter;
    final PaperBookShoppingCartDomain domain;
    ChangeBuyClickListener2(PaperBookCartAdapter adapter, PaperBookShoppingCartDomain domain) {
        this.adapter = adapter;
        this.domain = domain;
    }
    @Override
    public final void onClick(View v) {
        // The cast below requires the adapter's context to be an Activity.
        Intent intent = new Intent(adapter.context, ShoppingCartChangeBuyActivity.class);
        intent.putExtra("data", domain);
        ((Activity) adapter.context).startActivityForResult(intent, 100);
    }
}

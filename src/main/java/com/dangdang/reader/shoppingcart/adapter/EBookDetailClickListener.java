/*
 * Handles a row tap in the flat cart list the same way the grouped list does: it records show type
 * "cart" with an empty type id, then opens the e-book detail screen for the book.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

final class EBookDetailClickListener implements View.OnClickListener {
    final ShoppingCartEBookAdapter adapter;
    final StoreEBook book;

    EBookDetailClickListener(ShoppingCartEBookAdapter adapter, StoreEBook book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        BuyBookStatisticsUtil.getInstance().setShowType("cart");
        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        // Uses the adapter's package-visible context rather than the clicked view's context.
        StoreEBookDetailActivity.launch(this.adapter.context, this.book.getSaleId(), this.book.getMediaId(), "");
    }
}

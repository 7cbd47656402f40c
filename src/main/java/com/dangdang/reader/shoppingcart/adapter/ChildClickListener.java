/*
 * Click handler for a book row in the grouped cart list: it tags the purchase statistics with show
 * type "cart" and an empty type id, then opens the e-book detail screen for the book's sale id and
 * media id.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

final class ChildClickListener implements View.OnClickListener {
    final ShoppingCartEBookAdapterNew adapter;
    final StoreEBook book;
    final ViewGroup parent;

    ChildClickListener(ShoppingCartEBookAdapterNew adapter, ViewGroup parent, StoreEBook book) {
        this.adapter = adapter;
        this.parent = parent;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        BuyBookStatisticsUtil.getInstance().setShowType("cart");
        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        // The context comes from the parent view group captured when the row was bound, not from
        // the clicked view.
        StoreEBookDetailActivity.launch(this.parent.getContext(), this.book.getSaleId(), this.book.getMediaId(), "");
    }
}

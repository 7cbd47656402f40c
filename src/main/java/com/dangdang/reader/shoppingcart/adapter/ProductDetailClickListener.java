/*
 * Opens the paper-book detail screen for a cart item's product id, first recording in
 * BuyBookStatisticsUtil a show type of "cart" with an empty show-type id. The adapter's context is
 * cast to Activity, so it must be one.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;

final class ProductDetailClickListener implements View.OnClickListener {
    final PaperBookCartAdapter adapter;
    final PaperBookShoppingCartDomain domain;
    ProductDetailClickListener(PaperBookCartAdapter adapter, PaperBookShoppingCartDomain domain) {
        this.adapter = adapter;
        this.domain = domain;
    }
    @Override
    public final void onClick(View v) {
        BuyBookStatisticsUtil.getInstance().setShowType("cart");
        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        StorePaperBookDetailActivity.launch((Activity) adapter.context, domain.getProductId());
    }
}

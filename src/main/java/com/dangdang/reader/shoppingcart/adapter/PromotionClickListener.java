/*
 * Handles a tap on a promotion: with an empty or null column code it opens the store, and
 * otherwise it opens StoreDissertationActivity with the promotion's short name and column code. It
 * uses the tapped view's context rather than the adapter's.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.store.StoreDissertationActivity;
import com.dangdang.reader.store.domain.Promotion;
import com.dangdang.reader.utils.LaunchUtils;

final class PromotionClickListener implements View.OnClickListener {
    final ShoppingCartEBookAdapterNew adapter;
    final Promotion promotion;
    PromotionClickListener(ShoppingCartEBookAdapterNew adapter, Promotion promotion) {
        this.adapter = adapter;
        this.promotion = promotion;
    }
    @Override
    public final void onClick(View v) {
        if (TextUtils.isEmpty(promotion.getColumnCode())) {
            LaunchUtils.launchStore(v.getContext());
        } else {
            StoreDissertationActivity.launch(v.getContext(), promotion.getShortName(), promotion.getColumnCode(), null);
        }
    }
}

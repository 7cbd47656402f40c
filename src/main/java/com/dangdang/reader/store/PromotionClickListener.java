/*
 * Opens the topic page for one promotion, passing its alias and the code from its parameters, with
 * null as the last argument.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.store.domain.Promotion;

final class PromotionClickListener implements View.OnClickListener {

    final StoreEBookDetailActivity activity;
    final Promotion promotion;

    PromotionClickListener(StoreEBookDetailActivity activity, Promotion promotion) {
        this.activity = activity;
        this.promotion = promotion;
    }

    @Override
    public final void onClick(View view) {
        StoreDissertationActivity.launch(activity, promotion.getPromotionAlias(), promotion.getPromotionPrams().code, null);
    }
}

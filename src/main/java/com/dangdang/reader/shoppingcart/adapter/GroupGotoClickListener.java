/*
 * Handles a tap on a promotion group's link. With no column code it opens the store home through
 * LaunchUtils; otherwise it opens the dissertation screen for that column, titled with the
 * promotion's short name.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.store.StoreDissertationActivity;
import com.dangdang.reader.store.domain.Promotion;
import com.dangdang.reader.utils.LaunchUtils;

final class GroupGotoClickListener implements View.OnClickListener {
    final ShoppingCartEBookAdapterNew adapter;
    final Promotion promotion;

    GroupGotoClickListener(ShoppingCartEBookAdapterNew adapter, Promotion promotion) {
        this.adapter = adapter;
        this.promotion = promotion;
    }

    @Override
    public final void onClick(View v) {
        // TextUtils.isEmpty treats both null and "" as a missing code.
        if (TextUtils.isEmpty(this.promotion.getColumnCode())) {
            LaunchUtils.launchStore(v.getContext());
        } else {
            StoreDissertationActivity.launch(v.getContext(), this.promotion.getShortName(), this.promotion.getColumnCode(), null);
        }
    }


}

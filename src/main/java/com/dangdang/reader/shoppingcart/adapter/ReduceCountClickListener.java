/*
 * Minus-button handler for one paper-book cart row; it passes the edited count minus one to the
 * cart fragment but never lets it go below one.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;
import com.dangdang.zframework.utils.UiUtil;

final class ReduceCountClickListener implements View.OnClickListener {
    final PaperBookCartAdapter adapter;
    final PaperBookShoppingCartDomain domain;
    final int position;
    ReduceCountClickListener(PaperBookCartAdapter adapter, PaperBookShoppingCartDomain domain, int position) {
        this.adapter = adapter;
        this.domain = domain;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        // An edited count of 1 or less shows a toast instead; for example, 2 sends 1, while 1
        // sends nothing.
        if (domain.getEditItemCount() <= 1) {
            UiUtil.showToast(adapter.context, R.string.shopping_cart_item_count_can_not_reduce);
        } else {
            adapter.fragment.dealItemCountAddOrReduceOne(position, domain.getEditItemCount() - 1);
        }
    }
}

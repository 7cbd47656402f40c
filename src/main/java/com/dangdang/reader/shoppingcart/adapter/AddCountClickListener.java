/*
 * Plus-button handler for one paper-book cart row; it reads the edited count and stock from the
 * row's domain and passes a count one higher to the cart fragment.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;
import com.dangdang.zframework.utils.UiUtil;

final class AddCountClickListener implements View.OnClickListener {
    final PaperBookCartAdapter adapter;
    final PaperBookShoppingCartDomain domain;
    final int position;
    AddCountClickListener(PaperBookCartAdapter adapter, PaperBookShoppingCartDomain domain, int position) {
        this.adapter = adapter;
        this.domain = domain;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        // Only an exact match blocks the step: stock 3 with edited count 3 shows the toast, while
        // count 2 sends 3.
        if (domain.getEditItemCount() == domain.getStock()) {
            UiUtil.showToast(adapter.context, R.string.shopping_cart_add_too_more);
        } else {
            adapter.fragment.dealItemCountAddOrReduceOne(position, domain.getEditItemCount() + 1);
        }
    }
}

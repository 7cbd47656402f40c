/*
 * Relays a checkbox change for one ChildNode of the e-book cart to
 * ShoppingCartEBookAdapterNew.onChildSelectedChanged, passing the node captured at construction
 * and the new checked state.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.widget.CompoundButton;

import com.dangdang.reader.shoppingcart.group.ChildNode;

final class ChildCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ShoppingCartEBookAdapterNew adapter;
    final ChildNode  item;
    ChildCheckedListener(ShoppingCartEBookAdapterNew adapter, ChildNode item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        adapter.onChildSelectedChanged(item, isChecked);
    }
}

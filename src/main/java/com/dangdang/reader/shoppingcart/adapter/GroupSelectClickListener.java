/*
 * Forwards a tap on a group's check box to the adapter, along with the box's checked state after
 * the tap.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.dangdang.reader.shoppingcart.domain.ShoppingCartGroup;

final class GroupSelectClickListener implements View.OnClickListener {
    final ShoppingCartEBookAdapterNew adapter;
    final ShoppingCartGroup mGroup;

    GroupSelectClickListener(ShoppingCartEBookAdapterNew adapter, ShoppingCartGroup mGroup) {
        this.adapter = adapter;
        this.mGroup = mGroup;
    }

    @Override
    public final void onClick(View v) {
        // The cast means this listener must only be attached to a CheckBox; on any other view it
        // throws ClassCastException.
        this.adapter.onGroupSelectedChanged(this.mGroup, ((CheckBox) v).isChecked());
    }
}

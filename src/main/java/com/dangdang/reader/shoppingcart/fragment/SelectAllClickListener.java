/*
 * Passes the select-all box's checked state to adapter.selectAll. The tap has already toggled that
 * state. selectAll sets every group and child alike and notifies the adapter's change listener.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;
import android.widget.CheckBox;

/**
 * The select-all box of the bottom bar: checking it selects every book, unchecking clears the
 * selection.
 */
final class SelectAllClickListener implements View.OnClickListener {
    final ShoppingCartEBookFragmentNew fragment;

    SelectAllClickListener(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final void onClick(View v) {
        fragment.adapter.selectAll(((CheckBox) v).isChecked());
    }
}

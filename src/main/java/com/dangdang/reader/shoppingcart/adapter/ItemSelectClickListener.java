/*
 * Click handler for a cart row's select icon that has two modes, chosen by the fragment's editing
 * flag. In edit mode it flips the row's edit selection, updates the icon and keeps the fragment's
 * edit-select counter in step. Otherwise it asks the fragment to flip the row's checked state.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;

final class ItemSelectClickListener implements View.OnClickListener {
    final PaperBookCartAdapter adapter;
    final PaperBookShoppingCartDomain domain;
    final PaperBookCartAdapter.ViewHolder holder;
    final int position;
    ItemSelectClickListener(PaperBookCartAdapter adapter, PaperBookShoppingCartDomain domain,
                            PaperBookCartAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.domain = domain;
        this.holder = holder;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        if (adapter.fragment.isEditing()) {
            boolean selected = domain.isEditSelect();
            domain.setIsEditSelect(!selected);

            holder.selectIcon.setSelected(domain.isEditSelect());
            // selected holds the old value, so a row going from unselected to selected adds one to
            // the counter.
            if (selected) {
                adapter.fragment.setEditSelectCount(adapter.fragment.getEditSelectCount() - 1);
            } else {
                adapter.fragment.setEditSelectCount(adapter.fragment.getEditSelectCount() + 1);
            }
        } else {
            adapter.fragment.dealCheckOrUnCheck(position, !domain.isChecked());
        }
    }
}

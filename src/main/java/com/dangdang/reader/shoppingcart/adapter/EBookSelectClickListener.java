/*
 * Toggles a cart book's selection when its select icon is tapped and keeps the fragment's running
 * count in step. Editing mode and normal mode keep separate flags and separate counters, so a tap
 * changes only the flag and counter for the fragment's current mode.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import com.dangdang.reader.store.domain.StoreEBook;

final class EBookSelectClickListener implements View.OnClickListener {
    final ShoppingCartEBookAdapter adapter;
    final StoreEBook book;
    final ShoppingCartEBookAdapter.EBookViewHolder viewHolder;

    EBookSelectClickListener(ShoppingCartEBookAdapter adapter, StoreEBook book, ShoppingCartEBookAdapter.EBookViewHolder viewHolder) {
        this.adapter = adapter;
        this.book = book;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        boolean isSelect;
        // The mode is read at click time, so a row bound before the mode switched still updates
        // the flag for the current mode.
        if (this.adapter.fragment.isEditing()) {
            isSelect = this.book.isEditSelect();
            this.book.setIsEditSelect(!isSelect);
            this.viewHolder.selectIv.setSelected(this.book.isEditSelect());
            // isSelect holds the value before the toggle, so a book that was selected lowers the
            // count by one; for example, 3 edit-selected books become 2.
            if (isSelect) {
                adapter.fragment.setEditSelectCount(adapter.fragment.getEditSelectCount() - 1);
            } else {
                adapter.fragment.setEditSelectCount(adapter.fragment.getEditSelectCount() + 1);
            }
        } else {
            isSelect = this.book.isSelect();
            this.book.setIsSelect(!isSelect);
            this.viewHolder.selectIv.setSelected(this.book.isSelect());
            if (isSelect) {
                adapter.fragment.setSelectCount(adapter.fragment.getSelectCount() - 1);
            } else {
                adapter.fragment.setSelectCount(adapter.fragment.getSelectCount() + 1);
            }
        }
    }
}

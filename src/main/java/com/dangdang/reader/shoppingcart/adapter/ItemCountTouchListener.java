/*
 * Touch handler for a cart row's count box outside edit mode: when the finger lifts, it opens
 * PaperBookCountDialog with the row position, current item count, stock and the fragment.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.dangdang.reader.shoppingcart.domain.PaperBookShoppingCartDomain;
import com.dangdang.reader.store.view.PaperBookCountDialog;

final class ItemCountTouchListener implements View.OnTouchListener {
    final PaperBookCartAdapter adapter;
    final int position;
    final PaperBookShoppingCartDomain domain;
    ItemCountTouchListener(PaperBookCartAdapter adapter, int position, PaperBookShoppingCartDomain domain) {
        this.adapter = adapter;
        this.position = position;
        this.domain = domain;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean rv;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (adapter.fragment.isEditing()) {
                // In edit mode, false lets the EditText take the tap normally so the count can be
                // typed.
                rv = false;
            } else {
                new PaperBookCountDialog(adapter.context, position, domain.getItemCount(),
                        domain.getStock(), adapter.fragment).show();
                // Returning true consumes the up event, so the EditText's own handling of it does
                // not run.
                rv = true;
            }
        } else {
            rv = false;
        }
        return rv;
    }
}

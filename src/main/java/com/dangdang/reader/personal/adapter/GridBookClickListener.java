/*
 * Forwards a click on a grid shelf cell's delete icon to the grid adapter's handler, as a message
 * with what 0 and the bound book as obj.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;

final class GridBookClickListener implements View.OnClickListener {
    final ShelfGridAdapter gridAdapter;
    final ShelfBook book;

    GridBookClickListener(ShelfGridAdapter gridAdapter, ShelfBook book) {
        this.gridAdapter = gridAdapter;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        Message msg = gridAdapter.handler.obtainMessage(0, book);
        gridAdapter.handler.sendMessage(msg);
    }
}

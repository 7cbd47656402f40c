/*
 * Forwards a click on a list shelf row's delete icon to the list adapter's handler, as a message
 * with what 0 and the bound book as obj.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;

final class ListBookClickListener implements View.OnClickListener {
    final ShelfListAdapter listAdapter;
    final ShelfBook book;

    ListBookClickListener(ShelfListAdapter listAdapter, ShelfBook book) {
        this.listAdapter = listAdapter;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        Message msg = listAdapter.handler.obtainMessage(0, book);
        listAdapter.handler.sendMessage(msg);
    }
}

/*
 * Forwards a tap on a grid cell's delete icon to the grid adapter's handler as message code 0,
 * with this book as the message object.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;

final class BookClickListener implements View.OnClickListener {
	final ShelfGridAdapter2 adapter;
	final ShelfBook book;

	BookClickListener(ShelfGridAdapter2 adapter, ShelfBook book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		Message msg = adapter.handler.obtainMessage(0, book);
		adapter.handler.sendMessage(msg);
	}
}

/*
 * Sends a tap on a grid cell to the grid adapter's handler as message code 0, with the cell's flat
 * book index in arg1. An index equal to the book count is the import cell.
 */
package com.dangdang.reader.personal.adapter;

import android.os.Message;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final ShelfGridAdapter2 adapter;
	final int position;

	ItemClickListener(ShelfGridAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Message msg = adapter.handler.obtainMessage(0);
		msg.arg1 = position;
		adapter.handler.sendMessage(msg);
	}
}
